/*
 * Presents a bottom-sheet dialog that searches either clock locations, through LocalListAdapter,
 * or weather locations, through LocationAdapter backed by LocationRepository. onCreate binds the
 * views. onViewsReady then sets up the sheet, the result list and the search field, in that order,
 * because the field's listeners post searches that call the adapters. Typing, focus loss, IME
 * actions and the delete icon all feed searchDelayed, which keeps at most one pending Runnable on
 * a Handler. Picking a row stores it and sets selectionMade before dismissing, and the owner reads
 * the result through the getters in its dismiss listener.
 */
package com.zensatia.widgetweather.dialogs;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zensatia.information.info_service.LocationRepository;
import com.zensatia.information.model.LocationData;
import com.zensatia.information.model.LocationDataArray;
import com.zensatia.widgetweather.R;
import com.zensatia.widgetweather.adapters.LocalListAdapter;
import com.zensatia.widgetweather.adapters.LocationAdapter;
import com.zensatia.widgetweather.models.ClockLocation;

import app.ui.slide.SwipeDismisser;
import app.ui.slide.SwipeDismisserBuilder;
import app.widget.gesture.DragTouchListener;
import app.net.ItemCallback;
import app.util.WidgetUtils;
import app.weather.ui.WeatherUi;

import java.util.List;

/**
 * Dialog that searches clock or weather locations.
 */
public class LocationSearchDialog extends com.zensatia.widgetweather.dialogs.BaseDialog implements View.OnClickListener {
  /**
   * The two mode values only need to be distinct; both the constructor and every switch compare
   * against them.
   */
  public static final int MODE_CLOCK = 121;
  public static final int MODE_LOCATION = 122;
  /**
   * Any mode passed to the constructor other than the two constants leaves this default of
   * MODE_CLOCK in place.
   */
  private int mode = MODE_CLOCK;
  private RecyclerView resultList;
  private TextView closeButton;
  private Context context;
  private SwipeDismisser bottomSheet;
  private ViewGroup contentView;
  private KeyboardEditText keywordEdit;
  private View deleteIcon;
  private LocalListAdapter clockAdapter;
  private LocationAdapter locationAdapter;
  /**
   * Starts true and is updated by the KeyboardEditText listener; onBackPressed closes the dialog
   * only while this is false.
   */
  private boolean keyboardShown = true;
  private TextView historyTitle;
  private View divider;
  private boolean selectionMade;
  private ClockLocation selectedClock;
  private LocationData selectedLocation;
  /**
   * Bound to the looper of the thread that builds the dialog. It is used only to post and cancel
   * search runnables, so handleMessage does nothing.
   */
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
    }
  };
  /**
   * The single scheduled search. searchDelayed cancels it before posting a new one, and it is set
   * back to null after it runs.
   */
  private Runnable pendingSearch;
  /**
   * Assigned only in MODE_LOCATION and null in clock mode; it is only used where locationAdapter
   * exists, which also happens only in that mode.
   */
  private LocationRepository infoService;
  private ItemCallback<LocationData> locationCallback;

  /**
   * Instantiates a new location search dialog.
   *
   * @param context the context
   * @param mode    the mode
   */
  public LocationSearchDialog(Context context, int mode) {
    super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    this.context = context;
    switch (mode) {
      case MODE_CLOCK:
        this.mode = MODE_CLOCK;
        break;
      case MODE_LOCATION:
        this.mode = MODE_LOCATION;
        infoService = LocationRepository.getInstance(context);
        break;
      default:
        new IllegalArgumentException("not surported mode");
        break;
    }
  }

  /**
   * Needs both adapters already created, because the focus request and its listeners can post
   * searches right away.
   */
  private void setupSearchField() {
    keywordEdit.setFocusable(true);
    // ADJUST_NOTHING keeps the sheet's layout fixed when the keyboard opens.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    keywordEdit.requestFocus();
    toggleKeyboard(keywordEdit, true);
    keywordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
          toggleKeyboard(keywordEdit, true);
        } else {
          toggleKeyboard(keywordEdit, false);
          searchDelayed(keywordEdit.getText().toString(), 500);
        }
        // Each branch ends up calling searchDelayed with delay 0, which replaces the 500 ms search
        // posted just above. For example, if the field loses focus holding "Seoul", the 500 ms
        // post is cancelled and "Seoul" is searched on the next handler turn.
        updateHistoryVisibility(keywordEdit.getText().length() == 0);

      }
    });
    keywordEdit.setOnKeyboardListener(new KeyboardEditText.OnKeyboardListener() {
      @Override
      public void onEditStateChanged(KeyboardEditText editText, boolean showing) {
        keyboardShown = showing;
      }
    });
    keywordEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here too, updateHistoryVisibility(false) posts a 0 ms search that replaces the 500 ms
        // one, so each text change searches on the next handler turn.
        if (s.toString().length() != 0) {

          searchDelayed(s.toString(), 500);
          deleteIcon.setVisibility(View.VISIBLE);
          updateHistoryVisibility(false);
        } else {
          deleteIcon.setVisibility(View.INVISIBLE);
          // Clearing the text while the field is focused keeps the history hidden; it returns only
          // after focus leaves.
          if (!keywordEdit.hasFocus()) {
            updateHistoryVisibility(true);
          }
        }
      }

      @Override
      public void afterTextChanged(Editable s) {

      }
    });
    keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any of these actions counts as a submit. clearFocus first fires the focus listener, and
        // the 500 ms search posted below then cancels the 0 ms one that listener posted.
        if (actionId == EditorInfo.IME_NULL ||
            actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEND ||
            actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT ||
            actionId == EditorInfo.IME_ACTION_SEARCH) {
          keywordEdit.clearFocus();
          searchDelayed(keywordEdit.getText().toString(), 500);
          return true;
        }
        // Returning false leaves other actions to the default editor handling.
        return false;
      }
    });
  }

  /**
   * Moves the divider under the history title or under the search field, then searches again: with
   * an empty query when the history is shown, or with the current text otherwise.
   */
  private void updateHistoryVisibility(boolean isVisible) {
    if (isVisible) {
      historyTitle.setVisibility(View.VISIBLE);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
      lp.topMargin = 0;
      lp.addRule(RelativeLayout.BELOW, historyTitle.getId());
      divider.setLayoutParams(lp);
      // With an empty query, location mode skips the repository and passes a null result to
      // applySearch, while clock mode calls clockAdapter.search with an empty string.
      searchDelayed("", 0);
    } else {
      historyTitle.setVisibility(View.GONE);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) divider.getLayoutParams();
      lp.topMargin = WidgetUtils.dipToPx(context, 5.26f);
      lp.addRule(RelativeLayout.BELOW, R.id.search_edt_area);
      divider.setLayoutParams(lp);
      searchDelayed(keywordEdit.getText().toString(), 0);
    }
  }

  /**
   * The keyword is trimmed only when the runnable runs, so "  Paris " is searched as "Paris".
   */
  private void searchDelayed(final String keyword, int delay) {
    if (pendingSearch != null) {
      handler.removeCallbacks(pendingSearch);
    }
    pendingSearch = new Runnable() {
      @Override
      public void run() {
        final String query = keyword.trim();
        switch (mode) {
          case MODE_CLOCK:
            clockAdapter.search(query);
            break;
          case MODE_LOCATION:
            LocationDataArray res = null;

            // An empty query skips the repository, so res stays null.
            if (query.length() > 0)
              res = infoService.findLocationsByName(query);

            // Falls back to searchLocations only when the name lookup returned an array that is
            // non-null but empty. A null result or a null dataArray goes to the adapter unchanged.
            if (res != null && (res.dataArray != null && res.dataArray.size() == 0)) {
              res = infoService.searchLocations(query);
              // The size check comes before get(0), so an empty list never reaches the index call.
              // The result becomes an empty LocationDataArray when it is missing or empty, or when
              // its first entry is a Korea location (per WeatherUi.isKoreaLocation) that lacks
              // locality or admin_area.
              if (res == null || res.dataArray == null || res.dataArray.size() == 0
                  ||
                  (WeatherUi.isKoreaLocation(res.dataArray.get((0)).country) &&
                    (res.dataArray.get(0).locality == null || res.dataArray.get(0).admin_area == null)
                  ))
                res = new LocationDataArray();
            }
            locationAdapter.applySearch(query, res);
            break;
        }
        pendingSearch = null;
      }
    };
    handler.postDelayed(pendingSearch, delay);
  }

  private void setupBottomSheet() {
    closeButton.setOnClickListener(this);
    deleteIcon.setOnClickListener(this);
    // Tapping outside the content area closes the dialog.
    findViewById(R.id.root_vg).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    SwipeDismisserBuilder sdb = new SwipeDismisserBuilder(contentView);
    sdb.setStartState(SwipeDismisser.State.SHOWED);
    sdb.setStartGravity(Gravity.BOTTOM);
    class BottomSheetCallback implements SwipeDismisser.Listener.Slide, SwipeDismisser.Listener.Visibility {
      @Override
      public void onSlide(float progress) {
        // The dialog is dismissed once the reported slide progress passes 40.
        if (progress > 40) {
          dismiss();
        }
      }

      @Override
      public void onVisibilityChanged(int visibility) {
        if (visibility == View.GONE) {
          dismiss();
        }
      }

    }
    sdb.addListeners(new BottomSheetCallback());
    bottomSheet = sdb.build();
    // Every touch on the content first clears the search focus, which hides the keyboard and
    // re-searches through the focus listener. A swipe down hides the sheet, and horizontal swipes
    // do nothing.
    contentView.setOnTouchListener(new DragTouchListener(context) {
      @Override
      public void onSwipeDown() {
        super.onSwipeDown();
        bottomSheet.hide();
      }

      @Override
      public void onSwipeUp() {
        super.onSwipeUp();
      }

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        keywordEdit.clearFocus();
        return super.onTouch(v, event);
      }

      @Override
      public void onSwipeLeft() {
      }

      @Override
      public void onSwipeRight() {
      }
    });
  }

  /**
   * Creates only the adapter for the current mode; the other one stays null, and filterResults
   * relies on that.
   */
  private void setupResultList() {
    switch (mode) {
      case MODE_CLOCK:
        clockAdapter = new LocalListAdapter(context, new LocalListAdapter.OnLocationSelectedListener() {
          @Override
          public void onLocationSelected(ClockLocation location) {
            selectedClock = location;
            selectionMade = true;
            dismiss();
          }
        });
        resultList.setAdapter(clockAdapter);
        break;
      case MODE_LOCATION:
        locationAdapter = new LocationAdapter(context, new LocationAdapter.LocationSelectListener() {
          @Override
          public void onLocationSelected(LocationData location) {
            selectedLocation = location;
            selectionMade = true;
            dismiss();
          }
        });

        // Only the value set before onViewsReady reaches the adapter; setLocationCallback only
        // stores the field and does not forward later values.
        locationAdapter.setLocationCallback(locationCallback);

        // the adapter is attached to the list through the adapter's own callback
        locationAdapter.loadLocations(new Runnable() {
          @Override
          public void run() {
            // Until this runs, the list has no adapter, although searches already feed
            // locationAdapter.
            resultList.setAdapter(locationAdapter);
          }
        });

        break;
    }
  }

  public void setLocationCallback(ItemCallback<LocationData> locationCallback) {
    this.locationCallback = locationCallback;
  }

  /**
   * Showing uses SHOW_IMPLICIT, and hiding uses the field's window token, so the field must be
   * attached to a window.
   */
  protected void toggleKeyboard(EditText editText, boolean enable) {
    InputMethodManager imm =
        (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    if (enable) {
      imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    } else {
      imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
  }

  @Override
  public void onViewsReady() {
    Resources r = context.getResources();
    switch (mode) {
      case MODE_CLOCK:
        historyTitle.setText(r.getString(R.string.recent_search));
        break;
      case MODE_LOCATION:
        historyTitle.setText(r.getString(R.string.my_location));
        break;
    }
    // This order matters: setupSearchField requests focus and posts searches that call the
    // adapters, so setupResultList has to create them first.
    setupBottomSheet();
    setupResultList();
    setupSearchField();
  }

  @Override
  public void onBackPressed() {
    // The back press is dropped until the keyboard listener reports the keyboard as hidden.
    if (!keyboardShown) {
      super.onBackPressed();
    }
  }

  @Override
  public void onClick(View v) {
    int vid = v.getId();
    if (vid == closeButton.getId() || vid == R.id.cardView) {
      dismiss();
    } else if (vid == deleteIcon.getId()) {
      // Clears the field and drops focus, then shows the history, which also posts an empty-query
      // search.
      keywordEdit.setText(null);
      keywordEdit.clearFocus();
      updateHistoryVisibility(true);
    } else {
      dismiss();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_location_search);
    // These views must be bound before onViewsReady, which uses all of them.
    resultList = findViewById(R.id.list);
    closeButton = findViewById(R.id.btn_close);
    contentView = findViewById(R.id.content);
    keywordEdit = findViewById(R.id.keyword);
    deleteIcon = findViewById(R.id.icon_del);
    historyTitle = findViewById(R.id.txt_history);
    divider = findViewById(R.id.divider);
    setupBlur();
  }

  /**
   * Gets selected clock.
   *
   * @return the selected clock
   */
  public ClockLocation getSelectedClock() {
    return selectedClock;
  }

  /**
   * Gets selected location.
   *
   * @return the selected location
   */
  public LocationData getSelectedLocation() {
    return selectedLocation;
  }

  /**
   * Is selection made boolean.
   *
   * @return the boolean
   */
  public boolean isSelectionMade() {
    // True only after an adapter's selection listener has fired; that listener sets the selection,
    // this flag, and then dismisses.
    return selectionMade;
  }

  /**
   * Keyword based search results to display.
   *
   * @param keyword the keyword
   */
  public void filterResults(String keyword) {
    // Runs the name lookup synchronously, with no delay and no fallback search. Before
    // onViewsReady neither adapter exists, so this does nothing.
    if(locationAdapter != null) {
      locationAdapter.applySearch(keyword, infoService.findLocationsByName(keyword));
    }
    if(clockAdapter != null) {
      clockAdapter.search(keyword);
    }

  }
}
