/*
 * Builds a help screen whose body depends on the integer extra "HelpFor" in the hosting activity's
 * intent. Values 1 to 4 each fill the content view with alternating headings and paragraphs, 5
 * shows only the HTML pro-features text, and any other value leaves contentText as inflated.
 * onCreateView inflates the layout, caches the views and wires the two tutorial links and the FAQ
 * text to listeners that open web pages. The case for the chosen topic then hides the parts that
 * topic does not use. Each heading and paragraph is a string resource wrapped in a SpannableString
 * with one TextAppearanceSpan covering all of it.
 */
package com.fenrinix.beacon;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrinix.beacon.util.BeaconUtils;

/**
 * Help screen fragment.
 */
public final class HelpFragment extends Fragment {
	/**
	 * Hidden only for topic 5; the other topics keep it as the layout defines it.
	 */
	private TextView explanationText;
    /**
     * Receives the concatenated sections for topics 1 to 4 and the HTML text for topic 5.
     */
    private TextView contentText;
    /**
     * Hidden together with the two tutorial links by hideTutorialLinks.
     */
    private TextView picTutorialHeading;
    private TextView trackViaPhoneView;
    private TextView trackViaWebView;
    /**
     * Hidden only for topic 5, together with faqText.
     */
    private TextView faqHeading;
    /**
     * The same view that receives the FAQ click listener, so hiding it also removes the clickable
     * FAQ link.
     */
    private TextView faqText;
    
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
	        final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(
                R.layout.fragment_help, container, false);
        
        // findViewById returns null for an id missing from fragment_help, and the
        // setOnClickListener and setVisibility calls below would then throw, so these ids must
        // stay in the layout.
        explanationText = (TextView) view.findViewById(R.id.contact_explanation_text);
        contentText = (TextView) view.findViewById(R.id.content);        
        picTutorialHeading = (TextView) view.findViewById(R.id.heading_pic_tut);
        trackViaPhoneView = (TextView) view.findViewById(R.id.tutorial_track_via_phone);
        trackViaWebView = (TextView) view.findViewById(R.id.tutorial_track_via_web);
        faqHeading = (TextView) view.findViewById(R.id.dialog_help_heading_faq);
        faqText = (TextView) view.findViewById(R.id.dialog_help_faq_text);
        // Each link listener keeps this fragment so it can call startActivity on it when clicked.
        trackViaPhoneView.setOnClickListener(new TrackViaPhoneClickListener(this));
        trackViaWebView.setOnClickListener(new TrackViaWebClickListener(this));
        // Same id as faqText, so this looks up the same TextView again rather than a separate one.
        TextView faqView = (TextView) view.findViewById(R.id.dialog_help_faq_text);
        faqView.setOnClickListener(new FaqClickListener(this));

        
        // getExtras is null when the activity was started without extras; the check below then
        // falls back to 0, as getInt does for a missing key.
        Bundle extras = getActivity().getIntent().getExtras();

        // which help page to show
        int helpForType = (extras != null)?
                extras.getInt("HelpFor", 0) : 0;
        
        // Example: HelpFor = 3 hides the tutorial links and shows four settings sections plus the
        // pro-features text, while HelpFor = 0 or 7 reaches default and changes nothing.
        switch(helpForType) {
            // Topic 1 keeps the tutorial links visible and shows five heading/paragraph pairs.
            case 1: {
                // Odd-numbered strings in each case are headings (HelpScreenHeadings style) and
                // even-numbered ones are paragraphs (HelpScreenText); the concat at the end of the
                // case relies on that pairing.
                SpannableString spannableString1 = new SpannableString(getActivity().getString(R.string.dlg_help_locateothers_usrs));
                // The span runs from 0 to the full length, so it styles exactly this string, and
                // the separators joined in later carry no style.
                spannableString1.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString2 = new SpannableString(getActivity().getString(R.string.loc_oth_hlp_msg_1));
                spannableString2.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                
                SpannableString spannableString3 = new SpannableString(getActivity().getString(R.string.dlg_help_locateothers_trk));
                spannableString3.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString4 = new SpannableString(getActivity().getString(R.string.loc_oth_hlp_msg_2));
                spannableString4.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString5 = new SpannableString(getActivity().getString(R.string.dlg_help_locateothers_trk_fc));
                spannableString5.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString6 = new SpannableString(getActivity().getString(R.string.loc_oth_hlp_msg_3));
                spannableString6.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString7 = new SpannableString(getActivity().getString(R.string.dlg_help_locateothers_free_msg));
                spannableString7.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString8 = new SpannableString(getActivity().getString(R.string.loc_oth_hlp_msg_4));
                spannableString8.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString8.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString9 = new SpannableString(getActivity().getString(R.string.dlg_help_locateothers_del));
                spannableString9.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString9.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString10 = new SpannableString(getActivity().getString(R.string.loc_oth_hlp_msg_5));
                spannableString10.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString10.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    
                // TextUtils.concat keeps the spans of every part, so the result is one styled
                // text; each pair of separators splits one section from the next, and nothing
                // follows the last paragraph.
                contentText.setText(TextUtils.concat(spannableString1, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString2, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString3, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString4, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString5, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString6, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString7, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString8, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString9, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString10));
                break;
            }
            // Topic 2 keeps the tutorial links visible and shows three heading/paragraph pairs.
            case 2: {
                SpannableString spannableString1 = new SpannableString(getActivity().getString(R.string.allowed_to_track_me));
                spannableString1.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The paragraph is a format string, and the allowed_to_track_me text is supplied
                // as both of its format arguments; the second paragraph below takes it once.
                SpannableString spannableString2 = new SpannableString(getActivity().getString(R.string.loc_me_hlp_msg_1,
                        getActivity().getString(R.string.allowed_to_track_me), getActivity().getString(R.string.allowed_to_track_me)));
                spannableString2.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                
                SpannableString spannableString3 = new SpannableString(getActivity().getString(R.string.dlg_help_locateme_add_users));
                spannableString3.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString4 = new SpannableString(getActivity().getString(R.string.loc_me_hlp_msg_2,
                        getActivity().getString(R.string.allowed_to_track_me)));
                spannableString4.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString5 = new SpannableString(getActivity().getString(R.string.dlg_help_locateme_delete_users));
                spannableString5.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString6 = new SpannableString(getActivity().getString(R.string.loc_me_hlp_msg_3));
                spannableString6.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
    
                // Same layout as topic 1, joined over three sections instead of five.
                contentText.setText(TextUtils.concat(spannableString1, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString2, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString3, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString4, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString5, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString6));
                break;
            }
            // Topic 3 hides the tutorial links before building four heading/paragraph pairs
            // followed by the HTML pro-features text.
            case 3: {
                hideTutorialLinks();
                SpannableString spannableString1 = new SpannableString(getActivity().getString(R.string.dlg_help_settings_ntwrk));
                spannableString1.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString2 = new SpannableString(getActivity().getString(R.string.sttngs_hlp_msg_1));
                spannableString2.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                
                SpannableString spannableString3 = new SpannableString(getActivity().getString(R.string.dlg_help_settings_my_info));
                spannableString3.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString4 = new SpannableString(getActivity().getString(R.string.sttngs_hlp_msg_2));
                spannableString4.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString5 = new SpannableString(getActivity().getString(R.string.dlg_help_settings_sound));
                spannableString5.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString6 = new SpannableString(getActivity().getString(R.string.sttngs_hlp_msg_3));
                spannableString6.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString7 = new SpannableString(getActivity().getString(R.string.dlg_help_settings_track));
                spannableString7.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString8 = new SpannableString(getActivity().getString(R.string.sttngs_hlp_msg_4));
                spannableString8.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString8.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                // Html.fromHtml turns the markup into spans and SpannableString copies them, so
                // the HTML styling stays underneath the text appearance added next.
                SpannableString spannableString9 = new SpannableString(Html.fromHtml(getActivity().getString(R.string.pro_features_info_text)));
                spannableString9.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString9.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                // Unlike the other sections, the pro-features text follows a single separator, not
                // a pair.
                contentText.setText(TextUtils.concat(spannableString1, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString2, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString3, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString4, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString5, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString6, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString7, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString8, BeaconUtils.lineSeparator, spannableString9));
                break;
            }
            // Topic 4 hides the tutorial links and shows four heading/paragraph pairs.
            case 4: {
                hideTutorialLinks();
                SpannableString spannableString1 = new SpannableString(getActivity().getString(R.string.dlg_help_map_accuracy));
                spannableString1.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString2 = new SpannableString(getActivity().getString(R.string.mp_vw_hlp_msg_1));
                spannableString2.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                
                SpannableString spannableString3 = new SpannableString(getActivity().getString(R.string.dlg_help_map_accuracy_aff));
                spannableString3.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString4 = new SpannableString(getActivity().getString(R.string.mp_vw_hlp_msg_2));
                spannableString4.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString4.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                
                SpannableString spannableString5 = new SpannableString(getActivity().getString(R.string.dlg_help_map_circles));
                spannableString5.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString5.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString6 = new SpannableString(getActivity().getString(R.string.mp_vw_hlp_msg_3));
                spannableString6.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString6.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                
                SpannableString spannableString7 = new SpannableString(getActivity().getString(R.string.dlg_help_map_loc_ser));
                spannableString7.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenHeadings), 0,
                        spannableString7.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString spannableString8 = new SpannableString(getActivity().getString(R.string.mp_vw_hlp_msg_4));
                spannableString8.setSpan(
                        new TextAppearanceSpan(getActivity(), R.style.HelpScreenText), 0,
                        spannableString8.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    
                // Four sections joined the same way as in topics 1 and 2, with no separator after
                // the last paragraph.
                contentText.setText(TextUtils.concat(spannableString1, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString2, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString3, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString4, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString5, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString6, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator,
                                        spannableString7, BeaconUtils.lineSeparator, BeaconUtils.lineSeparator, spannableString8));
                break;
            }
            // Topic 5 shows only the pro-features text. The explanation, the FAQ heading and text,
            // and the tutorial links are all hidden, and no TextAppearanceSpan is applied, so only
            // the HTML's own styling shows.
            case 5: {
                explanationText.setVisibility(View.GONE);
                faqHeading.setVisibility(View.GONE);
                faqText.setVisibility(View.GONE);
                hideTutorialLinks();
                contentText.setText(Html.fromHtml(getResources().getString(R.string.pro_features_info_text)));
                break;
            }
            // Any other value, including 0 from a missing extra, leaves every view as the layout
            // defines it and keeps all links visible.
            default: {
                break;
            }
        }

        // Returned with the listeners attached in every case; only visibility and contentText
        // differ by topic.
        return view;
	}
    
    /**
     * Hides the tutorial heading and both tutorial links together for topics 3, 4 and 5, and
     * relies on onCreateView having cached these views first.
     */
    private void hideTutorialLinks() {
        picTutorialHeading.setVisibility(View.GONE);
        trackViaPhoneView.setVisibility(View.GONE);
        trackViaWebView.setVisibility(View.GONE);
    }
}
