/*
 * Lets the user choose between all pictures and a hand-picked album for a gallery widget, writing
 * the choice into the shared GalleryData and saving it. Choosing the "my album" row opens an
 * ImagePicker preselected with the current URIs, and its result sets the type and URI list.
 * Closing reopens the clock settings dialog when nothing changed, or closes the dialog
 * DialogManager tracks when something did.
 */
package com.zensatia.widgetweather.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.activities.MainActivity;
import com.zensatia.widgetweather.adapters.SelectableListAdapter;
import com.zensatia.widgetweather.views.picker.PickerView;
import com.zensatia.widgetweather.widgets.galleries.AlbumType;
import com.zensatia.widgetweather.widgets.galleries.GalleryData;

import app.dialog.DialogManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlbumTypeDialog extends BaseDialog
		implements View.OnClickListener {
	private Context context;
	private ViewGroup rootLayout;
	private RecyclerView albumTypeList;
	private ImagePicker pictureChooser;

	private GalleryData galleryData;
	private boolean usingPicker;
	/**
	 * Set as soon as a row is tapped; dismiss reads it to choose between returning to settings and
	 * closing.
	 */
	private boolean changed;

	public AlbumTypeDialog(Context context, GalleryData data) {
		super(context, android.R.style.Theme_Black_NoTitleBar);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		this.context = context;
		this.galleryData = data;
	}

	@Override
	public void onViewsReady() {
		List<String> elements = new ArrayList<>(Arrays.asList(
				context.getResources().getStringArray(R.array.album_type_list)));

		final SelectableListAdapter adapter = new SelectableListAdapter(context, elements);
		final Dialog dialog = this;

		adapter.setOnItemSelectedListener(new SelectableListAdapter.OnItemSelectedListener() {
			@Override
			public void onItemSelected(String name, int index) {
				Resources resources = context.getResources();

				changed = true;
				// Rows are matched by displayed text against string resources, so the
				// album_type_list array and these strings must stay in sync.
				if (name.equals(resources.getString(R.string.all_album))) {
					galleryData.setAlbumType(AlbumType.ALL_ALBUM);
					// Switching album type restarts from the first picture.
					galleryData.setLastUriPosition(0);
					galleryData.save(context);
					dialog.dismiss();
				} else if (name.equals(resources.getString(R.string.my_album))) {
					usingPicker = false;
					pictureChooser = new ImagePicker((MainActivity) context, AlbumTypeDialog.this);
					pictureChooser.setAllowMultiple(true);
					pictureChooser.setTitle(resources.getString(R.string.str_choice_pictures));
					pictureChooser.setSelectedUris(galleryData.getUriList());
					pictureChooser.setPickListener(new PickerView.OnUrisSelectedListener() {
						@Override
						public void onUrisSelected(List<Uri> uris) {
							// An empty pick is stored as ALL_ALBUM rather than as an empty
							// MY_ALBUM.
							if(uris.size() > 0) galleryData.setAlbumType(AlbumType.MY_ALBUM);
							else galleryData.setAlbumType(AlbumType.ALL_ALBUM);
							galleryData.setLastUriPosition(0);
							galleryData.setUriList(uris);
							galleryData.save(context);
							try{
								dismiss();
							} catch(Exception e) {
								e.printStackTrace();
							}
						}
					});
					pictureChooser.requestPermission();
				}
			}
		});

		// Treats row 0 as the all-album row; any other type, including MY_ALBUM, highlights row 1.
		int selection = (galleryData.getAlbumType() == AlbumType.ALL_ALBUM) ? 0 : 1;
		adapter.setSelectedIndex(selection, false);

		albumTypeList.setAdapter(adapter);
		albumTypeList.setAnimation(null);

		rootLayout.setOnClickListener(this);
	}

	@Override
	public void onRefresh() {
		refreshBlur();
		// Rebuilds the picker that the "my album" row created.
		pictureChooser.buildPicker();
	}

	@Override
	public void dismiss() {
		// With no change, a new ClockSettingsDialog is shown with the tracked dialog's option
		// listener, returning the user to settings; after a change the tracked dialog is closed
		// instead.
		if(!changed) {
			Dialog dialog = DialogManager.getInstance(context).getDialog();

			if(dialog instanceof ClockSettingsDialog) {
				ClockSettingsDialog settingsDialog = (ClockSettingsDialog) dialog;
				new ClockSettingsDialog(context, galleryData, settingsDialog.getOptionListener()).show();
			}

		} else {
			DialogManager.getInstance(context).dismiss();
		}

		// An UNKNOWN type is normalised to ALL_ALBUM and saved on every close.
		if(galleryData.getAlbumType() == AlbumType.UNKNOWN) {
			galleryData.setAlbumType(AlbumType.ALL_ALBUM);
			galleryData.save(context);
		}

		// make recycle
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		if(view.getId() != R.id.dialog_vg) {
			dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_album_type_edit);

		rootLayout = (ViewGroup) findViewById(R.id.root_vg);
		albumTypeList = (RecyclerView) findViewById(R.id.album_type_list);

		// Must follow the view lookups, since setupBlur calls onViewsReady, which uses
		// albumTypeList and rootLayout.
		setupBlur();
	}
}
