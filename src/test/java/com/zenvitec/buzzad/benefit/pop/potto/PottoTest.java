/*
 * Drives the potto's view model and its two dialogs against the lottery server. viewModel() builds
 * a new model with the same dependencies the component uses, pointed at the lottery domain's URL.
 * A first model fetches the ticket on the first day and draws, and the server's event log confirms
 * the draw. A second model, fetched after the server's day has moved to the week's last day, reads
 * the ticket as failed and lost, and the result dialog shows the round's winning numbers.
 */
package com.zenvitec.buzzad.benefit.pop.potto;

import static com.zensatia.widgetweather.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.zenvitec.buzzad.benefit.AdServerRule;
import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.ComponentUnits;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.core.network.RetrofitFactory;
import com.zenvitec.buzzad.benefit.pop.R;
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoDrawnNumberDialogFragment;
import com.zenvitec.buzzad.benefit.pop.potto.dialog.PottoResultDialogFragment;
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto;
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper;
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader;
import com.zenvitec.lib.endpoint.ServerDomain;
import com.zenvitec.lib.endpoint.ServerUrlSettings;
import com.zenvitec.lottery.LotteryUseCase;
import com.zenvitec.lottery.data.LotteryRemoteDataSource;
import com.zenvitec.lottery.data.LotteryRepositoryImpl;
import com.zenvitec.lottery.di.LotteryModule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import local.lottery.LotteryServer;

/**
 * The potto against the lottery stand-in: on a Monday the view model draws today's number, which
 * the drawn-number dialog shows as the server drew it; on the week's Sunday the ticket, with the
 * other days missed, shows the round's winning numbers in the result dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PottoTest {
    /**
     * The lottery id the server is expected to assign to the week being tested. The test compares
     * against it and sends it nowhere.
     */
    private static final long ROUND = 202651;

    @Rule
    public final AdServerRule adServer = new AdServerRule();
    private LotteryServer lottery;

    @Before
    public void setUp() throws Exception {
        lottery = LotteryServer.start();
    }

    @After
    public void tearDown() {
        lottery.stop();
    }

    /** The potto's view model as the pop's potto component makes it. */
    private PottoViewModel viewModel(Application app) {
        // Builds the chain use case, repository, remote data source, service API and Retrofit
        // client on the lottery domain's URL, so the view model talks to the test server.
        LotteryUseCase lotteryUseCase = new LotteryUseCase(new LotteryRepositoryImpl(new LotteryRemoteDataSource(
                LotteryModule.INSTANCE.provideLotteryServiceApi(
                        RetrofitFactory.create(app, ServerUrlSettings.get(ServerDomain.LOTTERY).getUrl())))));
        // Each call builds a new view model, so the second fetch cannot reuse state held by the
        // first model.
        return new PottoViewModel(new PottoConfig.Builder("unit-potto").build(), lotteryUseCase,
                new PottoStateUseCase(app), new PottoMapper(), new NativeAdLoader("unit-potto"), "unit-pop");
    }

    /**
     * show() commits its fragment asynchronously. Idling the main looper first makes the dialog
     * findable by its tag.
     */
    private static DialogFragment shown(AppCompatActivity activity, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void aDrawShowsItsNumberAndTheWeekShowsItsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentUnits.init(app);
        BuzzAdBenefit.setUserProfile(new UserProfile.Builder(null).userId("user-potto").build());
        // Waits for the auth token, because the draw event on the server includes it.
        await("the user's session", () -> BuzzAdBenefitBase.getInstance().getCore().getAuthManager().getAuthToken() != null);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        lottery.setToday(LocalDate.of(2026, 12, 14));
        PottoViewModel monday = viewModel(app);
        MutableLiveData<Integer> drawnNumber = monday.getDrawnNumber();
        List<Integer> drawn = new ArrayList<>();
        // observeForever needs no lifecycle owner. Every number posted is collected, so the list
        // stays empty until a draw returns.
        drawnNumber.observeForever(drawn::add);
        monday.fetchLotteryTicket();
        await("the ticket", () -> monday.getPotto().getValue() != null);
        Potto ticket = monday.getPotto().getValue();
        assertEquals(ROUND, ticket.getLotteryId());
        assertTrue(ticket.getDrawable());
        // A fresh ticket on its first day can still be drawn and holds no drawn numbers.
        assertEquals(0, ticket.drawnNumberSize());

        monday.draw(0L);
        await("today's number", () -> !drawn.isEmpty());
        String token = BuzzAdBenefitBase.getInstance().getCore().getAuthManager().getAuthToken();
        // The first event the server recorded is the draw. It names the token, the round, the day
        // and the number the server drew, which must equal the one the model posted.
        assertEquals("draw Token " + token + " " + ROUND + " 2026-12-14 " + drawn.get(0), lottery.events.get(0));
        assertFalse(monday.getPotto().getValue().getDrawable());
        // After the draw the day can no longer be drawn, and the ticket's first item carries the
        // drawn number.
        assertEquals(drawn.get(0), monday.getPotto().getValue().getItems().get(0).getNumber());
        PottoDrawnNumberDialogFragment.newInstance(drawn.get(0)).show(activity.getSupportFragmentManager(), PottoDrawnNumberDialogFragment.Companion.getTAG());
        DialogFragment numberDialog = shown(activity, PottoDrawnNumberDialogFragment.Companion.getTAG());
        assertEquals(String.valueOf(drawn.get(0)), ((TextView) numberDialog.requireView().findViewById(R.id.lotteryNumber)).getText().toString());
        // The OK button closes the dialog. Idling afterwards lets the dismissal finish before a
        // second dialog is shown on the same activity.
        numberDialog.requireView().findViewById(R.id.okButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Sunday: the other days were missed, and the round's winning numbers are out
        lottery.setToday(LocalDate.of(2026, 12, 20));
        PottoViewModel sunday = viewModel(app);
        sunday.fetchLotteryTicket();
        await("Sunday's ticket", () -> sunday.getPotto().getValue() != null);
        Potto result = sunday.getPotto().getValue();
        assertTrue(result.getLastDay());
        // Only the first day was drawn, so on the last day the ticket is marked failed and not a
        // win.
        assertTrue(result.getFailed());
        assertFalse(result.getWin());
        // The server's own winningNumbers for the round is the expected list, so the test need not
        // assume any values.
        assertEquals(LotteryServer.winningNumbers(ROUND), result.getWinningNumbers());
        PottoResultDialogFragment.newInstance(PottoResultDialogFragment.PottoResultType.LOSE, result.getWinningNumbers(), result.getComplete())
                .show(activity.getSupportFragmentManager(), PottoResultDialogFragment.Companion.getTAG());
        DialogFragment resultDialog = shown(activity, PottoResultDialogFragment.Companion.getTAG());
        assertEquals(app.getString(R.string.pop_potto_dialogue_result_title_uncollected),
                ((TextView) resultDialog.requireView().findViewById(R.id.titleView)).getText().toString());
        ViewGroup balls = resultDialog.requireView().findViewById(R.id.resultNumbersView);
        // The result view has one text per winning number, in the same order as the list.
        for (int i = 0; i < 6; i++) {
            assertEquals(String.valueOf(result.getWinningNumbers().get(i)), ((TextView) balls.getChildAt(i)).getText().toString());
        }
    }
}
