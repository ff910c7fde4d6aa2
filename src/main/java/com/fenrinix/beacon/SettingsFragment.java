/*
 * Settings screen that loads the preference layout, wires each preference to a small listener
 * class, and keeps summaries in step with stored values. The listener classes reach back into its
 * package-private fields, including serverRequest, resultCode and pendingEmail, which
 * NewUserRequestTask uses from a background thread. onResume registers for shared-preference
 * changes and onPause unregisters, so summary updates and rescheduling only follow changes between
 * the two. onResume also derives the pro features summary and the subscriptionExpired flag from
 * AppConfig.
 */
package com.fenrinix.beacon;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.fenrinix.beacon.dataobjects.AppConfig;
import com.fenrinix.beacon.util.BeaconUtils;
import com.fenrinix.beacon.util.MessageDialogFragment;

import java.util.ArrayList;

public final class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener
{	
	private ListPreference messageHistoryPref;
	private ListPreference unitsDistancePref;
	/**
	 * Package-private so ReportFrequencyChangeListener and ReportFrequencyConfirmListener can set
	 * its summary and value.
	 */
	ListPreference reportFrequencyPref;
	CheckBoxPreference startServicePref;
	EditTextPreference userNamePref;
	EditTextPreference emailPref;
	ListPreference mapModePref;
	private ListPreference breadcrumbsDaysPref;
	private Preference proFeaturesPref;
	private SharedPreferences sharedPrefs;
	/**
	 * Shared with NewUserRequestTask, which sets its URL and reads its status off the UI thread.
	 */
	HttpRequest serverRequest = new HttpRequest();
	/**
	 * Holds the last status read by NewUserRequestTask; it starts at 200 before any request.
	 */
	int resultCode = 200;

	ProgressDialog progressDialog = null;
	/**
	 * Trimmed email written by EmailChangeListener and read by NewUserRequestTask when building
	 * the request.
	 */
	String pendingEmail = ""; 
	/**
	 * Read by ProFeaturesClickListener to choose between the subscribe screen and the store page.
	 */
	boolean  subscriptionExpired = false;
	
	@SuppressLint("ParserError") 
	@SuppressWarnings("deprecation")
	@Override
	public final void onCreate(final Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);	    
        // Must run before any findPreference call below, which would otherwise find nothing.
        this.addPreferencesFromResource(R.layout.fragment_settings);
        // Kept for onResume, which reads the stored report frequency from it.
        this.sharedPrefs = BeaconUtils.getDefaultPreferences(this.getActivity().getApplicationContext());
        
        final Preference about = this.findPreference("prefAbout");
		about.setSummary(this.getString(R.string.version) + " 1.2 - " + this.getString(R.string.about_txt));	
		about.setOnPreferenceClickListener(new AboutClickListener(this));	
		
		this.startServicePref = (CheckBoxPreference)this.findPreference("checkboxPrefStartService");
		this.startServicePref.setOnPreferenceClickListener(new StartServiceClickListener(this));
		
		this.userNamePref = (EditTextPreference)this.findPreference("userPref");
		// Text preferences show their current text as summary; onSharedPreferenceChanged keeps
		// this updated after edits.
		this.userNamePref.setSummary(this.userNamePref.getText());
		 
		this.emailPref = (EditTextPreference)this.findPreference("emailPref");
		this.emailPref.setSummary(this.emailPref.getText());
		// Email changes go through EmailChangeListener, which turns down the direct save and sends
		// a server request instead.
		this.emailPref.setOnPreferenceChangeListener(new EmailChangeListener(this));
		
		this.mapModePref = (ListPreference)this.findPreference("mapDisplayMode");
		this.mapModePref.setSummary(this.mapModePref.getEntry());
		this.mapModePref.setOnPreferenceChangeListener(new MapModeChangeListener(this));
		
		this.messageHistoryPref = (ListPreference)this.findPreference("MessageHistory");
		// The summary reads as the stored message count placed between two localized strings.
		this.messageHistoryPref.setSummary(this.getString(R.string.sttngs_msgs_sum1) + " " + this.messageHistoryPref.getValue() + " " + this.getString(R.string.messages));
		
		this.reportFrequencyPref = (ListPreference)this.findPreference("ReportFrequency");
		this.reportFrequencyPref.setSummary(this.reportFrequencyPref.getEntry());
		this.reportFrequencyPref.setOnPreferenceChangeListener(new ReportFrequencyChangeListener(this));
		
		this.unitsDistancePref = (ListPreference)this.findPreference("unitsDistance");
		this.unitsDistancePref.setSummary(this.unitsDistancePref.getEntry());
		
		this.proFeaturesPref = this.findPreference("prefProFeatures");
		// Its summary is set in onResume rather than here.
		this.breadcrumbsDaysPref = (ListPreference)this.findPreference("breadcrumbsDays");		
	}
	
	/**
	 * Field initializers run before onCreate, so the handler exists before any listener can start
	 * NewUserRequestTask.
	 */
	WeakFragmentHandler handler = new WeakFragmentHandler(this); 

	@Override
	public final void onResume() 
	{
	    // Paired with the unregister call in onPause.
	    this.getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);            

        // Falls back to "1" when nothing is stored; the stored value must be one of the entry
        // values for the index to be valid.
        int index = this.reportFrequencyPref.findIndexOfValue(this.sharedPrefs.getString("ReportFrequency", "1" ));
		this.reportFrequencyPref.setSummary(this.reportFrequencyPref.getEntries()[index]);
		
		// With the service preference on (default true) and no reporting scheduled, reporting is
		// scheduled with a 2000 argument each time the screen resumes.
		if (BeaconUtils.getDefaultPreferences(this.getActivity()).getBoolean("checkboxPrefStartService", true)
				  && !BeaconUtils.isReportingScheduled(this.getActivity()))
		{
			BeaconUtils.scheduleReporting(this.getActivity(), 2000);
		}		
		
		// Four cases follow. State 0 with an active subscription gives a renew message, and state
		// 0 without one gives a trial-expired message. A nonzero state with an active subscription
		// gives an expiry notice, and a nonzero state without one gives a trial warning. Only the
		// third leaves subscriptionExpired untouched, and each summary puts AppConfig.getLastSync
		// in place of %time%.
		String summary = "";
		// pro features have expired
		if (AppConfig.getState() == 0)
		{
			this.subscriptionExpired = true;
			// Check if it was payed subscription
			if (AppConfig.SINGLETON.isActive())
			{
				summary = this.getString(R.string.subscription_expired).replace("%time%", AppConfig.getLastSync()) + BeaconUtils.lineSeparator + this.getString(R.string.please_renew_subsciption);
			}
			else
			{
				summary = this.getString(R.string.trial_period_expired).replace("%time%", AppConfig.getLastSync()) + BeaconUtils.lineSeparator + this.getString(R.string.please_subscribe_to_continue_service);
			}
		}
		else
		{
			if (AppConfig.SINGLETON.isActive())
			{
				summary = this.getString(R.string.pro_features_expires).replace("%time%", AppConfig.getLastSync());	
			}
			else
			{
				this.subscriptionExpired = true;
				summary = this.getString(R.string.trial_period_will_expire).replace("%time%", AppConfig.getLastSync()) + BeaconUtils.lineSeparator + this.getString(R.string.please_subscribe_to_continue_service);
			}
		}
		
		this.proFeaturesPref.setSummary(summary);
		this.breadcrumbsDaysPref.setSummary(this.breadcrumbsDaysPref.getEntry());
		this.proFeaturesPref.setOnPreferenceClickListener(new ProFeaturesClickListener(this));	
		this.findPreference("prefActivityLocateMe").setOnPreferenceClickListener(new LocateMeClickListener(this));
		this.findPreference("prefViewAllMessages").setOnPreferenceClickListener(new ViewAllMessagesClickListener(this));
		this.findPreference("prefDelMessageHistory").setOnPreferenceClickListener(new DeleteHistoryClickListener(this));	
	    super.onResume();
	}
		
	@Override
	public final void onSharedPreferenceChanged(final SharedPreferences preferences, final String key)
	{
		// Null when the key has no preference on this screen; the instanceof check then fails and
		// no summary changes.
		final Preference preference = this.findPreference(key);
		if (preference instanceof EditTextPreference)
		{
			EditTextPreference textPref = (EditTextPreference) preference;
			preference.setSummary(textPref.getText());
		}
		
		if (key.equals("ReportFrequency"))
		{
			// A changed frequency reschedules reporting only while the service preference is on,
			// which defaults to true when unset.
			if (BeaconUtils.getDefaultPreferences(this.getActivity()).getBoolean("checkboxPrefStartService", true))
			{
				BeaconUtils.scheduleReporting(this.getActivity(), 2000);
			}
		}
		else if (key.equals("MessageHistory"))
		{				
			this.messageHistoryPref.setSummary(this.getString(R.string.sttngs_msgs_sum1) + " " + this.messageHistoryPref.getValue() + " " + this.getString(R.string.messages));
			final ContactsProvider contactsProvider = new ContactsProvider(this.getActivity());
			// After the history limit changes, the message file is passed to appendMessages with a
			// null list.
			contactsProvider.appendMessages("msgs.xml", (ArrayList) null);
		}
		else if (key.equals("checkboxPrefUseContactPhotos"))
		{
			// Broadcasts the redraw action to any receiver now that the contact photo setting
			// changed.
			final Intent intent = new Intent("com.fenrinix.beacon.REDRAW_LIST");
			this.getActivity().sendBroadcast(intent);
		}
		else if (key.equals("unitsDistance"))
		{
			this.unitsDistancePref.setSummary(this.unitsDistancePref.getEntry());
		}
		else if (key.equals("breadcrumbsDays"))
		{
			this.breadcrumbsDaysPref.setSummary(this.breadcrumbsDaysPref.getEntry());
		}
		
	}

	@Override
	public final void onPause() 
	{
	    super.onPause();
	    // Stops change callbacks while paused, matching the registration in onResume.
	    this.getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	static void showMessage(final SettingsFragment fragment, final int title, final String message)
	{
		// The message text doubles as the fragment tag.
		MessageDialogFragment.newInstance(title, message).show(fragment.getFragmentManager(), message);
	}

	static void showError(final SettingsFragment fragment, final String message)
	{
		// Every error is shown as a retry dialog.
		fragment.showRetryDialog(message);
	}

	void showRetryDialog(final String message)
	{
		FragmentTransaction ft = this.getActivity().getFragmentManager().beginTransaction();
		// Remove old dialog if exists
		Fragment oldFragment = this.getActivity().getFragmentManager().findFragmentByTag(message);
		// The message is also the tag, so an earlier dialog with the same text is removed before
		// the new one is shown, leaving one copy.
		if (oldFragment != null) 
		{
			ft.remove(oldFragment).commit();
		}
		SettingsRetryDialogFragment.newInstance(message).show(this.getActivity().getFragmentManager(), message);
	}

}
