/*
 * Opens the profile form through ProfileFormDummyActivity and submits it twice. The first submit
 * has only a gender chosen; the second adds a birth year picked from the spinner. The first submit
 * is checked on the form itself, through the guide's error colour and the dialog staying open. The
 * second is checked through the server's recorded event, the stored user profile and the host
 * activity finishing. profileSent reads the server's events, which links the two halves.
 */
package com.zenvitec.buzzad.benefit.profile;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.profile.presentation.view.ProfileFormDummyActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The profile form from its own entry (ProfileFormDummyActivity with a unit id): an empty birth
 * year is refused on the form and nothing reaches the server; a full form is sent to the server
 * stand-in, the user's profile takes it, and the form closes with its host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProfileFormTest {
    @Rule
    public final AdServerRule adServer = new AdServerRule();

    /**
     * True once any event starting with "profile " has been recorded, whatever user or values it
     * carries.
     */
    private boolean profileSent() {
        return adServer.get().events.stream().anyMatch(e -> e.startsWith("profile "));
    }

    @Test
    public void emptyBirthYearIsRefusedAndAFullFormIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BuzzAdBenefit.init(app, new BuzzAdBenefitConfig.Builder(app).setAppId("app-profile").build());
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-7").build());

        Intent intent = new Intent(app, ProfileFormDummyActivity.class)
                .putExtra(ProfileFormDummyActivity.KEY_UNIT_ID, "unit-profile");
        ProfileFormDummyActivity activity = Robolectric.buildActivity(ProfileFormDummyActivity.class, intent).setup().get();
        // Idled so the fragment transaction that adds the form runs before the form is looked up
        // by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment form = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("external_auth_fragment");
        Dialog dialog = form.getDialog();
        assertTrue(dialog.isShowing());

        TextView birthYearGuide = dialog.findViewById(R.id.birthYearGuide);
        ((RadioButton) dialog.findViewById(R.id.radioWoman)).performClick();
        // Gender is chosen but the birth year is left empty, so this submit must be refused.
        dialog.findViewById(R.id.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The refusal shows as the guide text turning to the error colour, while the dialog stays
        // up and no event is sent.
        assertEquals(ContextCompat.getColor(app, R.color.bz_profile_guide_error), birthYearGuide.getCurrentTextColor());
        assertTrue(dialog.isShowing());
        assertFalse(profileSent());

        Spinner birthYear = dialog.findViewById(R.id.birthYear);
        // Index 2 keeps the test independent of any particular year: the selected item's text is
        // read back and used as the expected value.
        birthYear.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        String year = birthYear.getSelectedItem().toString();
        dialog.findViewById(R.id.submitButton).performClick();
        await("the profile at the server", this::profileSent);
        // The event line is "profile <user> <year> <gender>", so a picked 1990 gives "profile
        // user-7 1990 FEMALE".
        assertTrue(adServer.get().events.contains("profile user-7 " + year + " FEMALE"));
        await("the form to close", activity::isFinishing);
        // After a valid submit the guide returns to its normal colour.
        assertEquals(ContextCompat.getColor(app, R.color.bz_profile_guide_normal), birthYearGuide.getCurrentTextColor());
        assertEquals(Integer.parseInt(year), BuzzAdBenefit.getUserProfile().getBirthYear());
        // The stored profile holds the gender as "F", while the server event spelled it FEMALE.
        assertEquals("F", BuzzAdBenefit.getUserProfile().getGender());
    }
}
