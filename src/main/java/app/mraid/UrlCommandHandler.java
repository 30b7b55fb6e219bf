package app.mraid;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UrlCommandHandler {
	private Context context;
	private CommandListener listener;

	public interface CommandListener {

		public void close();

		public void onOpen(String url);
		public void onStorePicture(String url);
		public void onPlayVideo(String url);
		public void onUnload();

	}

	public UrlCommandHandler(Context context) {
		this.context = context;
	}

	private void playVideo(String url){
		// A missing url parameter skips the player, but onPlayVideo is still called with null.
		if (url == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.logDebug("No activity to play video: " + e.getMessage());
		}
	}

	public CommandListener getListener(){
		return listener;
	}

	public void handleCommand(String url) {
		String[] split = url.split("://");
		if (split.length > 1) {
			String commandParams = split[1];

			if (commandParams != null && !"".equals(commandParams)) {
				split = commandParams.split("\\?");
				String command;
				if (split.length > 0) {
					command = split[0];
					
					if (command != null && !"".equals(command)) {
						String resultUrl = null;
						if ("open".equals(command)) {
							resultUrl = Uri.parse(url).getQueryParameter("url");
							Logger.logDebug("resultUrl ::::: " + resultUrl);
							if (getListener() != null){
								getListener().onOpen(resultUrl);}
						} else if ("close".equals(command)) {
							if (getListener() != null)
								getListener().close();
						} else if ("storePicture".equals(command)) {
							if (getListener() != null){
								resultUrl = Uri.parse(url).getQueryParameter("url");
								getListener().onStorePicture(resultUrl);}
						} else if ("playVideo".equals(command)) {
							if (getListener() != null) {
								resultUrl = Uri.parse(url).getQueryParameter("url");
								playVideo(resultUrl);
								getListener().onPlayVideo(resultUrl);
							}
						} else if ("createCalendarEvent".equals(command)) {
							// calendar events are not handled
							if (getListener() != null)
								;
						} else if ("unload".equals(command)) {
							if (getListener() != null) {
								getListener().onUnload();
							}
						}

					}
				}

			}
		}

	}

	public void setListener(CommandListener listener) {
		this.listener = listener;
	}
}
