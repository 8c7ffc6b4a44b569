/*
 * Shows a settings screen for video calls: the audio and video codec choice and the maximum sender
 * audio and video bitrate. The activity puts a SettingsFragment into its content area and passes
 * it the default shared preferences. The fragment loads the preference screen from XML and fills
 * in the codec lists and summaries. Values are read from those preferences, falling back to opus,
 * VP8 and 0.
 */
package com.evraro.autobiz.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.evraro.autobiz.R;
import com.twilio.video.AudioCodec;
import com.twilio.video.VideoCodec;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tvi.webrtc.MediaCodecVideoDecoder;
import tvi.webrtc.MediaCodecVideoEncoder;

public class SettingsActivity extends AppCompatActivity {
  /**
   * Codec names offered in the lists; H264 is dropped at runtime when the device lacks hardware
   * support for it.
   */
  private static final String[] VIDEO_CODEC_NAMES = {"VP8", "H264", "VP9"};
  private static final String[] AUDIO_CODEC_NAMES = {"isac", "opus", "PCMA", "PCMU", "G722"};

  private void enableHomeUp() {
    ActionBar ab = getSupportActionBar();
    if (ab != null) {
      // Enable up button
      ab.setDisplayHomeAsUpEnabled(true);
    }
  }
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enableHomeUp();
    // The fragment replaces whatever is in the activity's content view, so the activity needs no
    // layout of its own.
    SettingsFragment settingsFragment = SettingsFragment.newInstance(
        PreferenceManager.getDefaultSharedPreferences(this));
    getSupportFragmentManager()
        .beginTransaction()
        .replace(android.R.id.content, settingsFragment)
        .commit();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The up button closes the screen.
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public static class SettingsFragment extends PreferenceFragmentCompat {
    private SharedPreferences sharedPreferences;

    public static SettingsFragment newInstance(SharedPreferences sharedPreferences) {
      SettingsFragment settingsFragment = new SettingsFragment();
      settingsFragment.sharedPreferences = sharedPreferences;
      return settingsFragment;
    }

    /**
     * Fills one codec list: audio names when the class is AudioCodec, video names for any other
     * class. Entries and stored values are the same strings. The current value is the stored one
     * or the given default, and the summary follows every change. Returning true from the listener
     * lets the new value be saved.
     */
    private void setupListPreference(Class codec, String key, String value, ListPreference listPreference) {
      List<String> list = new ArrayList<>();
      if (codec == AudioCodec.class) {
        Collections.addAll(list, AUDIO_CODEC_NAMES);
      } else {
        Collections.addAll(list, VIDEO_CODEC_NAMES);
      }

      // H264 stays only if the hardware decoder and encoder both support it. The audio list has no
      // H264, so removing it there changes nothing.
      if (!(MediaCodecVideoDecoder.isH264HwSupported() &&
              MediaCodecVideoEncoder.isH264HwSupported())) {
        list.remove("H264");
      }

      String[] codecNames = list.toArray(new String[list.size()]);
      String selectedCodec = sharedPreferences.getString(key, value);
      listPreference.setEntries(codecNames);
      listPreference.setEntryValues(codecNames);
      listPreference.setValue(selectedCodec);
      listPreference.setSummary(selectedCodec);
      listPreference.setOnPreferenceChangeListener((preference, newValue) -> {
        preference.setSummary(newValue.toString());
        return true;
      });
    }

    /**
     * Shows a number-entry dialog for a bitrate setting. The summary starts at the stored value or
     * the default and follows each change.
     */
    private void setupEditTextPreference(String key, String value, EditTextPreference preference) {
        String rtcAudioBitrateString = sharedPreferences.getString(key, value);
        preference.setDialogLayoutResource(R.layout.preference_dialog_number_edittext);
        preference.setSummary(rtcAudioBitrateString);
        preference.setOnPreferenceChangeListener((prefs, newValue) -> {
          prefs.setSummary(newValue.toString());
          return true;
        });
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
      // A fragment the system rebuilds (after the screen turns) comes without newInstance, so it
      // reads the same default preferences itself.
      if (sharedPreferences == null)
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      // The keys looked up below must exist in this XML, or findPreference returns null.
      addPreferencesFromResource(R.xml.settings);
      setHasOptionsMenu(true);

      ListPreference audioCodecPref = (ListPreference) findPreference("audio_codec");
      setupListPreference(AudioCodec.class,"audio_codec", "opus", audioCodecPref);
      ListPreference videoCodecPref = (ListPreference) findPreference("video_codec");
      setupListPreference(VideoCodec.class, "video_codec", "VP8", videoCodecPref);
      EditTextPreference rtcAudioBitratePref = (EditTextPreference) findPreference("sender_max_audio_bitrate");
      setupEditTextPreference("sender_max_audio_bitrate", "0" ,rtcAudioBitratePref);
      EditTextPreference rtcVideoBitratePref = (EditTextPreference) findPreference("sender_max_video_bitrate");
      setupEditTextPreference("sender_max_video_bitrate", "0" ,rtcVideoBitratePref);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      switch (item.getItemId()) {
        case android.R.id.home:
          startActivity(new Intent(getActivity(), SettingsActivity.class));
          return true;
      }
      return super.onOptionsItemSelected(item);
    }
  }
}
