/*
 * Collects a date through eight one-digit boxes (two for day, two for month, four for year) or, in
 * year-only mode, through the four year boxes alone, and can also fill them from a
 * DatePickerDialog. Text watchers move focus forward after each digit and keep only the newest
 * digit when a box gets a second one, while the key listener makes delete clear a box or step back
 * to the previous one. getSelectedDate rebuilds a Date from the boxes through the shared
 * mCalendar, and onDateSet writes digits back into the boxes and notifies the listener. configure
 * must run before onCreateView, and setDisplayMode after it.
 */
package com.evraro.autobiz.fragments;

import android.app.DatePickerDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evraro.autobiz.R;
import com.evraro.autobiz.utils.Resources;

import java.util.Calendar;
import java.util.Date;

public class BuyingPreferenceMakeYearFragment extends Fragment
    implements TextWatcher, View.OnKeyListener, View.OnClickListener, DatePickerDialog.OnDateSetListener {

  public static final String TAG = BuyingPreferenceMakeYearFragment.class.getSimpleName();
  private String mTitle;
  private TextView tvTitle;
  public EditText dayTens, dayOnes, monthTens, monthOnes, yearThousands, yearHundreds, yearTens,
      yearOnes;
  /**
   * Digit each box held when it last had exactly one character, saved by beforeTextChanged so that
   * onTextChanged can strip it when a second digit arrives.
   */
  private String prevDayTens, prevDayOnes, prevMonthTens, prevMonthOnes, prevYearThousands,
      prevYearHundreds, prevYearTens, prevYearOnes;
  private boolean isShowOnlyYr;
  private Date mDefaultDate;
  /**
   * Shared by onClick, onDateSet and getSelectedDate; getSelectedDate sets it to null when the
   * entry is incomplete or invalid, and its next call then starts again from the current time.
   */
  private Calendar mCalendar;
  private View mRootView;
  private ImageView ivCalendar;
  private Typeface tf_regular;
  /**
   * Passed back unchanged to the listener so one listener can tell several instances apart.
   */
  private int mRequestCode;
  private OnBuyingPrefDateSetListener mOnDateSetListener;
  /**
   * Set by onKey to the box that received the key.
   */
  private EditText mCurrentFocusView;

  /**
   * Nothing happens here; saving the old digit and trimming the new text are done in the two other
   * watcher methods.
   */
  @Override
  public void afterTextChanged(Editable s) {

  }

  /**
   * Steps back one box in day, month, year order; dayTens and any view not listed are left as they
   * are.
   */
  private void moveFocusToPrevious(View view) {
    EditText editText;
    if (view.getId() == dayOnes.getId()) {
      editText = dayTens;
    } else if (view.getId() == monthTens.getId()) {
      editText = dayOnes;
    } else if (view.getId() == monthOnes.getId()) {
      editText = monthTens;
    } else if (!isShowOnlyYr && view.getId() == yearThousands.getId()) {
      editText = monthOnes;
    } else if (view.getId() == yearHundreds.getId()) {
      editText = yearThousands;
    } else if (view.getId() == yearTens.getId()) {
      editText = yearHundreds;
    } else if (view.getId() == yearOnes.getId()) {
      editText = yearTens;
    } else {
      return;
    }
    editText.requestFocus();
  }

  private void initTypeface() {
    tf_regular = Resources.loadTypefaceFromAsset(getContext(), "fonts/OpenSans-Regular.ttf");
  }

  /**
   * The day and month boxes get listeners only when the full date is shown, and dayTens never gets
   * one, so delete there uses the EditText's normal handling.
   */
  private void setKeyListeners() {
    if (!isShowOnlyYr) {
      dayOnes.setOnKeyListener(this);
      monthTens.setOnKeyListener(this);
      monthOnes.setOnKeyListener(this);
    }
    yearThousands.setOnKeyListener(this);
    yearHundreds.setOnKeyListener(this);
    yearTens.setOnKeyListener(this);
    yearOnes.setOnKeyListener(this);
  }

  /**
   * Called from onCreateView, so the flag it reads is whatever isShowOnlyYr held before the view
   * existed.
   */
  private void addTextWatchers() {
    if (!isShowOnlyYr) {
      dayTens.addTextChangedListener(this);
      dayOnes.addTextChangedListener(this);
      monthTens.addTextChangedListener(this);
      monthOnes.addTextChangedListener(this);
    }
    yearThousands.addTextChangedListener(this);
    yearHundreds.addTextChangedListener(this);
    yearTens.addTextChangedListener(this);
    yearOnes.addTextChangedListener(this);
  }

  /**
   * Only stores the values; onCreateView reads the title and the previously selected date, so call
   * this before the view is created for them to show.
   */
  public void configure(String title, OnBuyingPrefDateSetListener onDateSetListener,
      int requestCode, Date previouslySelectedDate) {
    mTitle = title;
    mDefaultDate = previouslySelectedDate;
    mOnDateSetListener = onDateSetListener;
    mRequestCode = requestCode;
  }

  /**
   * Mode 0 shows the full date and mode 1 hides the day and month boxes and their labels; any
   * other value changes nothing. Mode 1 uses views found in onCreateView, so the view must exist
   * first.
   */
  public void setDisplayMode(int mode) {
    if (mode == 0) {
      isShowOnlyYr = false;
      return;
    }
    if (mode == 1) {
      isShowOnlyYr = true;
      dayTens.setVisibility(View.GONE);
      dayOnes.setVisibility(View.GONE);
      mRootView.findViewById(R.id.tv_date).setVisibility(View.GONE);
      monthTens.setVisibility(View.GONE);
      monthOnes.setVisibility(View.GONE);
      mRootView.findViewById(R.id.tv_month).setVisibility(View.GONE);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    // The changing Editable is matched to its field by hash code
    if (s != null && s.length() == 1) {
      if (!isShowOnlyYr) {
        if (s.hashCode() == dayTens.getText().hashCode())
          prevDayTens = s.toString();
        else if (s.hashCode() == dayOnes.getText().hashCode())
          prevDayOnes = s.toString();
        else if (s.hashCode() == monthTens.getText().hashCode())
          prevMonthTens = s.toString();
        else if (s.hashCode() == monthOnes.getText().hashCode())
          prevMonthOnes = s.toString();
      }
      if (s.hashCode() == yearThousands.getText().hashCode())
        prevYearThousands = s.toString();
      else if (s.hashCode() == yearHundreds.getText().hashCode())
        prevYearHundreds = s.toString();
      else if (s.hashCode() == yearTens.getText().hashCode())
        prevYearTens = s.toString();
      else if (s.hashCode() == yearOnes.getText().hashCode())
        prevYearOnes = s.toString();
    }
  }

  // Returns null when a digit is missing or the day does not fit the month
  public Date getSelectedDate() {
    // datOnes first holds the ones digit and later the whole day; datetens is reused for the
    // month's tens digit.
    int datetens = 0, datOnes = 0;
    // A missing digit sets mCalendar to null and each later step checks for that before going on,
    // so null marks failure through the whole method.
    if (mCalendar == null)
      mCalendar = Calendar.getInstance();
    if (!isShowOnlyYr) {
      String str = dayOnes.getText().toString();
      if (str != null && str.length() != 0) {
        datOnes = Integer.valueOf(str);
      } else {
        datOnes = 0;
        mCalendar = null;
      }
      if (mCalendar != null) {
        str = dayTens.getText().toString();
        if (str != null && str.length() != 0) {
          datetens = Integer.valueOf(str);
          // Example: dayTens "1" and dayOnes "7" give 17, which sets DATE to 17; a day outside 1
          // to 31, such as 00, is not written and the calendar keeps its earlier day.
          datOnes = datetens * 10 + datOnes;
          if (datOnes > 0 && datOnes <= 31)
            mCalendar.set(Calendar.DATE, datOnes);
        } else
          mCalendar = null;
      }
      if (mCalendar == null)
        return null;
    }
    int month = 0;
    if (!isShowOnlyYr) {
      String str = monthOnes.getText().toString();
      if (str != null && str.length() != 0) {
        month = Integer.valueOf(str);
      } else {
        month = 0;
        mCalendar = null;
      }
      if (mCalendar != null) {
        str = monthTens.getText().toString();
        if (str != null && str.length() != 0) {
          datetens = Integer.valueOf(str);
          month = datetens * 10 + month;
          // Calendar months count from zero, so boxes "0" and "9" give month 9 and MONTH 8.
          if (month > 0 && month <= 12)
            mCalendar.set(Calendar.MONTH, month - 1);
        } else {
          mCalendar = null;
        }
      }
      if (mCalendar == null)
        return null;
    }
    // The year is built from the ones box upward: boxes 2, 0, 1, 9 give 9 + 10 + 0 + 2000 = 2019.
    int year = 0;
    String str = yearOnes.getText().toString();
    if (str != null && str.length() != 0) {
      year = Integer.valueOf(str);
    } else {
      mCalendar = null;
    }

    if (mCalendar != null) {
      str = yearTens.getText().toString();
      if (str != null && str.length() != 0) {
        year += Integer.valueOf(str) * 10;
      } else
        mCalendar = null;
    }

    if (mCalendar != null) {
      str = yearHundreds.getText().toString();
      if (str != null && str.length() != 0) {
        year += Integer.valueOf(str) * 100;
      } else
        mCalendar = null;
    }

    if (mCalendar != null) {
      str = yearThousands.getText().toString();
      if (str != null && str.length() != 0) {
        year += Integer.valueOf(str) * 1000;
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // A year later than the current one is not written, leaving the calendar's earlier year in
        // place rather than returning null.
        if (year <= thisYear)
          mCalendar.set(Calendar.YEAR, year);
      } else
        mCalendar = null;
    }
    // The typed numbers are checked against month lengths: day 31 fails in April, June, September
    // and November, and in February any day above 29 fails, as does 29 when the year is not
    // divisible by 4 (2023 fails, 2024 passes).
    if (!isShowOnlyYr) {
      if (month == 4 || month == 6 || month == 9 || month == 11) {
        if (datOnes == 31)
          mCalendar = null;
      } else if (month == 2) {
        if (datOnes > 29)
          mCalendar = null;
        if (year % 4 != 0) {
          if (datOnes == 29)
            mCalendar = null;
        }
      }
    }
    if (mCalendar == null)
      return null;
    else
      return mCalendar.getTime();
  }

  @Override
  public void onClick(View v) {
    // Resets mCalendar to now and opens the picker on today; the chosen date comes back through
    // onDateSet.
    if (v.getId() == R.id.iv_calendar) {
      mCalendar = Calendar.getInstance();
      DatePickerDialog dialog =
          new DatePickerDialog(getActivity(), this, mCalendar.get(Calendar.YEAR),
              mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DATE));
      dialog.show();
    }
  }

  @Override
  @Nullable
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.card_layout_buy_pref_make_yr, container, false);
    initTypeface();
    tvTitle = (TextView) mRootView.findViewById(R.id.tv_title);
    // The title is only set when configure supplied one.
    if (mTitle != null) {
      tvTitle.setTypeface(tf_regular);
      tvTitle.setText(mTitle);
    }
    dayTens = (EditText) mRootView.findViewById(R.id.et_date_1);
    dayOnes = (EditText) mRootView.findViewById(R.id.et_date_2);
    monthTens = (EditText) mRootView.findViewById(R.id.et_month_1);
    monthOnes = (EditText) mRootView.findViewById(R.id.et_month_2);

    yearThousands = (EditText) mRootView.findViewById(R.id.et_year_1);
    yearHundreds = (EditText) mRootView.findViewById(R.id.et_year_2);
    yearTens = (EditText) mRootView.findViewById(R.id.et_year_3);
    yearOnes = (EditText) mRootView.findViewById(R.id.et_year_4);

    dayTens.setTypeface(tf_regular);
    dayOnes.setTypeface(tf_regular);
    monthTens.setTypeface(tf_regular);
    monthOnes.setTypeface(tf_regular);
    yearThousands.setTypeface(tf_regular);
    dayTens.setTypeface(tf_regular);
    yearHundreds.setTypeface(tf_regular);
    yearTens.setTypeface(tf_regular);
    yearOnes.setTypeface(tf_regular);

    ivCalendar = (ImageView) mRootView.findViewById(R.id.iv_calendar);
    ivCalendar.setOnClickListener(this);
    addTextWatchers();
    setKeyListeners();
    // Prefills the boxes from the date given to configure; mDefaultDate is still non-null inside
    // onDateSet, so this fill does not notify the listener.
    if (mDefaultDate != null) {
      mCalendar = Calendar.getInstance();
      mCalendar.setTime(mDefaultDate);
      onDateSet(null, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
          mCalendar.get(Calendar.DATE));
    }
    return mRootView;
  }


  /**
   * Relies on mCalendar being set, which onClick and onCreateView do before calling it.
   */
  @Override
  public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
    mCalendar.set(Calendar.YEAR, year);
    mCalendar.set(Calendar.MONTH, month);
    mCalendar.set(Calendar.DATE, dayOfMonth);
    int tmpNo = 0;
    // Splits the year into digits: 2019 gives ones 9, then 201 gives tens 1, 20 gives hundreds 0,
    // and 2 goes to thousands.
    yearOnes.setText(String.valueOf(year % 10));
    tmpNo = year / 10;
    yearTens.setText(String.valueOf(tmpNo % 10));
    tmpNo = tmpNo / 10;
    yearHundreds.setText(String.valueOf(tmpNo % 10));
    tmpNo = tmpNo / 10;
    yearThousands.setText(String.valueOf(tmpNo));
    if (!isShowOnlyYr) {
      // The picker's month is zero-based, so month 8 becomes 9 and fills ones 9 and tens 0; day 17
      // fills ones 7 and tens 1.
      tmpNo = month + 1;
      monthOnes.setText(String.valueOf(tmpNo % 10));
      tmpNo = tmpNo / 10;
      monthTens.setText(String.valueOf(tmpNo));
      dayOnes.setText(String.valueOf(dayOfMonth % 10));
      tmpNo = dayOfMonth / 10;
      dayTens.setText(String.valueOf(tmpNo));
    }
    // The listener gets the date read back from the boxes, which can be null; the prefill path
    // only clears mDefaultDate, so later picks do notify.
    if (mDefaultDate == null) {
      if (mOnDateSetListener != null)
        mOnDateSetListener.onDateSelected(getSelectedDate(), mRequestCode);
    } else {
      mDefaultDate = null;
    }
  }

  @Override
  public boolean onKey(View v, int keyCode, KeyEvent event) {
    // The cast holds because only EditText boxes are given this listener.
    mCurrentFocusView = (EditText) v;
    // Delete events return true so the EditText's own deletion is skipped, while other keys return
    // false and are handled normally; only the key-down event acts, so one press clears or moves
    // once.
    if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
      if (event.getAction() != KeyEvent.ACTION_DOWN)
        return true;
      String s = mCurrentFocusView.getText().toString();
      // An empty box moves focus back; a filled box is cleared and keeps focus, so the next delete
      // moves back.
      if (s == null || s.length() == 0) {
        moveFocusToPrevious(mCurrentFocusView);
      } else {
        mCurrentFocusView.setText("");
        mCurrentFocusView.requestFocus();
      }
      return true;
    }
    return false;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    String str;
    int len = s.length();
    if (s != null && len > 0) {
      if (!isShowOnlyYr) {
        // Length 1 means a digit was just typed, so focus moves to the next box; length 2 means a
        // digit was typed into a full box, so the saved old digit is removed and the newest stays:
        // saved "3" with typed "5" gives "35" and then "5". That setText runs this method again
        // with length 1, which moves focus on.
        if (s.hashCode() == dayTens.getText().hashCode()) {
          if (len != 2) {
            dayOnes.requestFocus();
          } else {
            str = s.toString();
            dayTens.setText(removeFirst(str, prevDayTens));
          }
        } else if (s.hashCode() == dayOnes.getText().hashCode()) {
          if (len != 2) {
            monthTens.requestFocus();

          } else {
            str = s.toString();
            dayOnes.setText(removeFirst(str, prevDayOnes));
          }
        } else if (s.hashCode() == monthTens.getText().hashCode()) {
          if (len != 2) {
            monthOnes.requestFocus();

          } else {
            str = s.toString();
            monthTens.setText(removeFirst(str, prevMonthTens));
          }
        } else if (s.hashCode() == monthOnes.getText().hashCode()) {
          if (len != 2) {
            yearThousands.requestFocus();
          } else {
            str = s.toString();
            monthOnes.setText(removeFirst(str, prevMonthOnes));
          }
        }
      }
      // The year boxes follow the same pattern and are handled in both modes.
      if (s.hashCode() == yearThousands.getText().hashCode()) {
        if (len != 2) {
          yearHundreds.requestFocus();
        } else {
          str = s.toString();
          yearThousands.setText(removeFirst(str, prevYearThousands));
        }
      } else if (s.hashCode() == yearHundreds.getText().hashCode()) {
        if (len != 2)
          yearTens.requestFocus();
        else {
          str = s.toString();
          yearHundreds.setText(removeFirst(str, prevYearHundreds));
        }
      } else if (s.hashCode() == yearTens.getText().hashCode()) {
        if (len != 2)
          yearOnes.requestFocus();
        else {
          str = s.toString();
          yearTens.setText(removeFirst(str, prevYearTens));
        }
      } else if (s.hashCode() == yearOnes.getText().hashCode()) {
        // yearOnes is the last box, so it only trims and never moves focus.
        if (len == 2) {
          str = s.toString();
          yearOnes.setText(removeFirst(str, prevYearOnes));
        }
      }
    }
  }

  /**
   * Removes the first occurrence of digit and returns str unchanged when it is absent; "33" with
   * digit "3" gives "3".
   */
  private static String removeFirst(String str, String digit) {
    int i = str.indexOf(digit);
    return i < 0 ? str : str.substring(0, i) + str.substring(i + digit.length());
  }

  /**
   * Receives the date from getSelectedDate, which may be null, together with the request code
   * given to configure.
   */
  public interface OnBuyingPrefDateSetListener {
    void onDateSelected(Date date, int reqCode);
  }
}
