/*
 * Loads a lottery ticket through LotteryUseCase, maps it with PottoMapper and publishes it in
 * potto; draw reads that value, so draw does nothing until a fetch has set it. Each draw posts the
 * updated Potto and the newest drawn number. Fetch, draw and ad-load failures each go to their own
 * error LiveData. load fills nativeAd on its own, and the other methods forward config values,
 * open the tutorial or record state through PottoStateUseCase.
 */
package com.zenvitec.buzzad.benefit.pop.potto

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.ad.AdError
import com.zenvitec.buzzad.benefit.pop.bi.PopEventSession
import com.zenvitec.buzzad.benefit.pop.di.PopUnitId
import com.zenvitec.buzzad.benefit.pop.navigation.PopNavigator
import com.zenvitec.buzzad.benefit.pop.potto.di.PottoAdLoader
import com.zenvitec.buzzad.benefit.pop.potto.model.Potto
import com.zenvitec.buzzad.benefit.pop.potto.model.PottoMapper
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAd
import com.zenvitec.buzzad.benefit.presentation.nativead.NativeAdLoader
import com.zenvitec.lib.BuzzLog
import com.zenvitec.lottery.LotteryUseCase
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.util.Calendar
import java.util.concurrent.TimeUnit

class PottoViewModel(
    private val pottoConfig: PottoConfig,
    private val lotteryUseCase: LotteryUseCase,
    private var pottoStateUseCase: PottoStateUseCase,
    private val pottoMapper: PottoMapper,
    @PottoAdLoader private val adsLoader: NativeAdLoader,
    @PopUnitId private val popUnitId: String,
) : ViewModel() {
    private val logTag = "PottoViewModel"
    /**
     * These four getters read pottoConfig on every access rather than caching the value.
     */
    val drawOneMoreDescriptionResId get() = pottoConfig.drawOneMoreDescriptionResId
    val noticeDescriptionResId get() = pottoConfig.noticeDescriptionResId
    val placeHolderClass get() = pottoConfig.placeHolderClass
    val titleResId get() = pottoConfig.titleResId

    val nativeAd = MutableLiveData<NativeAd>()
    val potto = MutableLiveData<Potto>()

    // Exposed only while no number has been drawn yet; otherwise null.
    val drawnNumber: MutableLiveData<Int>?
        get() =
            if (_drawnNumber.value == null) {
                _drawnNumber
            } else {
                null
            }
    private val _drawnNumber = MutableLiveData<Int>()

    val nativeAdError = MutableLiveData<AdError>()
    val pottoError = MutableLiveData<Throwable>()
    val drawPottoError = MutableLiveData<Throwable>()

    private val disposables = CompositeDisposable()

    fun fetchLotteryTicket() {
        // setValue is used below, so getLottery must emit on the main thread. doOnSuccess and
        // doOnError sit before onErrorResumeNext, so on failure the fallback Potto.empty() reaches
        // neither potto nor the saved draw count; only pottoError and the log see the error.
        val d =
            lotteryUseCase
                .getLottery()
                .map {
                    pottoMapper.transform(it)
                }.doOnSuccess {
                    potto.value = it
                    pottoStateUseCase.savePottoDrawCount(it.drawnNumberSize())
                }.doOnError {
                    pottoError.value = it
                    BuzzLog.e(logTag, "Fail to fetch lottery: ${it.localizedMessage}")
                }
                .onErrorResumeNext { Single.just(Potto.empty()) }
                .subscribe({}, { BuzzLog.e(logTag, it) })

        disposables.add(d)
    }

    fun load() {
        adsLoader.loadAd(
            object : NativeAdLoader.OnAdLoadedListener {
                override fun onAdLoaded(nativeAd: NativeAd) {
                    this@PottoViewModel.nativeAd.value = nativeAd
                }

                override fun onLoadError(error: AdError) {
                    nativeAdError.value = error
                    BuzzLog.e(logTag, "Fail to load potto ad: ${error.localizedMessage}")
                }
            },
        )
    }

    /**
     * delay is in milliseconds. Nothing happens while potto is unset, and a non-drawable ticket
     * only logs.
     */
    fun draw(delay: Long = 0L) {
        potto.value?.let { lottery ->
            if (lottery.drawable) {
                // delay moves emission onto an RxJava scheduler thread, hence postValue here.
                // onErrorReturnItem yields the previous ticket, but it sits downstream of
                // doOnSuccess, so that ticket is not reposted.
                lotteryUseCase
                    .draw(lottery.lotteryId)
                    .delay(delay, TimeUnit.MILLISECONDS)
                    .map { pottoMapper.transform(it) }
                    .doOnSuccess { newPotto ->
                        potto.postValue(newPotto)
                        // Takes the last item whose number is set as the one just drawn; for items
                        // numbered 3, 17, null it posts 17.
                        newPotto.items.last { it.number != null }.number.also { _drawnNumber.postValue(it) }
                    }.doOnError {
                        drawPottoError.postValue(it)
                        BuzzLog.e(logTag, "Fail to draw lottery: ${it.localizedMessage}")
                    }.onErrorReturnItem(lottery)
                    .subscribe({}, { BuzzLog.e(logTag, it) })
            } else {
                BuzzLog.d(logTag, "Fail to draw lottery: All drawable numbers are drawn")
            }
        }
    }

    fun navigateToTutorial(
        context: Context,
        popEventSession: PopEventSession?,
    ) {
        // Parses tutorialUrl on each call and passes it, with this pop unit id and the optional
        // session, to a new PopNavigator.
        val popNavigator = PopNavigator()
        val uri = Uri.parse(pottoConfig.tutorialUrl)
        popNavigator.launchUri(context, uri, popUnitId, popEventSession)
    }

    /**
     * DAY_OF_WEEK runs from SUNDAY as 1 to SATURDAY as 7, and WEEK_OF_YEAR boundaries depend on
     * the default locale.
     */
    fun savePottoOpen() {
        pottoStateUseCase.savePottoOpen(
            Calendar.getInstance().get(Calendar.DAY_OF_WEEK),
            Calendar.getInstance().get(Calendar.WEEK_OF_YEAR),
        )
    }
}
