/*
 * Shows one HongBao group as a list screen with a countdown to the group's next start time, a
 * rotating ad strip and the grab and rank actions. onCreate rebuilds the group from argument
 * bytes. onViewCreated wires the views, starts the countdown, registers with lHandler, attaches
 * the presenter and requests the first load. The presenter answers through onGetList,
 * onQiangResult and onGetLeastHongBao. The countdown and the ad rotation are loops that each
 * handleMessage branch keeps going by posting its own next delayed message to lHandler. The
 * refreshing and grabbing flags are shared between the click handlers and these callbacks.
 */
package com.ralreza.jtt.hongbaolist

import android.os.Bundle
import android.os.Message
import android.support.v7.widget.AppCompatImageButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.BindView
import com.baidu.mobad.feeds.NativeResponse
import com.ralreza.ad.BaiDuAdFetcher
import com.ralreza.library.widget.HLActionBar
import com.ralreza.library.util.Toasts
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valnodex.headline.R
import com.valnodex.headline.base.DataRepository
import com.valnodex.headline.base.HLRouter
import com.valnodex.headline.event.LHandler
import com.valnodex.headline.error.ErrorHandler
import com.valnodex.headline.constants.TimeFormatter
import com.valnodex.headline.data.proto.AppData
import com.valnodex.headline.data.proto.HongBaoProto.HongBao
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoGroup
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoResult
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse
import com.valnodex.headline.data.proto.route.RouteBuilder
import com.valnodex.headline.ui.base.BaseFragment
import com.valnodex.headline.ui.widget.HLTextView
import com.valnodex.headline.ui.widget.LImageView
import com.valnodex.headline.ui.widget.LoadingLayout
import com.valnodex.headline.ui.widget.SquareTextView
import com.valnodex.headline.util.LogUtil
import dagger.android.support.AndroidSupportInjection
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Locale
import javax.inject.Inject

class HongBaoListFragment : BaseFragment(), HongBaoListContact.View, LHandler.MessageCallback {
    @Inject lateinit var presenter: HongBaoListContact.Presenter
    @Inject lateinit var hlRouter: HLRouter
    @Inject lateinit var hlCache: DataRepository
    /**
     * Carries the delayed COUNT_DOWN, MSG_HAD_NO_RIGHT, COUNT_STAY_TIME and MSG_SIMULATE_GRAB
     * messages back into handleMessage once register(this) has been called.
     */
    @Inject lateinit var lHandler: LHandler

    private lateinit var adapter: HongBaoListAdapter

    @BindView(R.id.action_bar) lateinit var actionBar: HLActionBar
    @BindView(R.id.loading_layout) lateinit var loadingLayout: LoadingLayout
    @BindView(R.id.refresh_layout) lateinit var refreshLayout: SmartRefreshLayout
    @BindView(R.id.group) lateinit var hongBaoGroup: RecyclerView
    @BindView(R.id.refresh) lateinit var refreshButton: AppCompatImageButton
    @BindView(R.id.hour) lateinit var hourView: SquareTextView
    @BindView(R.id.minute) lateinit var minuteView: SquareTextView
    @BindView(R.id.second) lateinit var secondView: SquareTextView
    @BindView(R.id.count_down_time) lateinit var timeView: HLTextView
    @BindView(R.id.ad_layout) lateinit var adLayout: View
    @BindView(R.id.ad_icon) lateinit var adIconView: LImageView
    @BindView(R.id.ad_title) lateinit var adTitle: HLTextView
    @BindView(R.id.ad_sub_title) lateinit var adSubTitle: HLTextView

    private lateinit var group: HongBaoGroup

    /**
     * Epoch seconds on the group's shifted clock (local time plus group.timeOffset) of the start
     * time being counted down to; refreshCountDown sets it.
     */
    private var nextStartTime: Int = 0

    /**
     * True only while a pull-to-refresh is in flight, so onGetList knows to finish the refresh
     * header rather than hide the loading overlay.
     */
    private var refreshing: Boolean = false

    /**
     * Blocks a second grab request until onQiangResult or MSG_HAD_NO_RIGHT clears it.
     */
    private var grabbing: Boolean = false

    private lateinit var baiDuAdFetcher: BaiDuAdFetcher
    private var nativeRespList: List<NativeResponse>? = null
    /**
     * Index into nativeRespList of the ad now shown; COUNT_STAY_TIME advances it and wraps it to
     * 0.
     */
    private var nativeIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the injected fields exist before any base-class
        // code runs.
        AndroidSupportInjection.inject(this)
        super.onCreate(savedInstanceState)

        // The argument must be a ByteArray, as newInstance stores it; any other Serializable makes
        // this cast throw.
        val array = arguments!!.getSerializable(ARG_HONGBAO_GROUP) as ByteArray
        group = HongBaoGroup.parseFrom(array)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_hong_bao_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        actionBar.getAction(0).setIcon(R.drawable.nav_back)
        actionBar.title = group.name
        actionBar.setOnActionClickListener(object : HLActionBar.OnActionClickListener {
            override fun onActionClick(index: Int): Boolean {
                mainActivity.onBackPressed()
                return true
            }
        })

        refreshLayout.setEnableRefresh(true)
        refreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh reloads the whole list (append = false), so onGetList replaces the
        // adapter contents.
        refreshLayout.setOnRefreshListener {
            refreshing = true
            presenter.loadList(group.id, false)
        }

        refreshButton.setOnClickListener { view ->
            val tag = presenter.refresh(group.id, adapter.getLeastId())
            if (tag == 0) {
                loadingLayout.showLoading()
            } else if (tag == -1) {
                Toasts.show(view.context, "\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u7b49\u2026\u2026")
            }
        }

        (hongBaoGroup.layoutManager as LinearLayoutManager).reverseLayout = true
        // One listener serves every row; it tells the buttons apart by view id and reads the row's
        // HongBao from the view tag that HongBaoHolder.update set.
        adapter = HongBaoListAdapter(View.OnClickListener { view ->
            when (view.getId()) {
                R.id.get_envelopes_btn, R.id.hongbao_content_tv -> {
                    // grabbing is set before the call and is only cleared by onQiangResult or
                    // MSG_HAD_NO_RIGHT, so taps made while a grab is pending are ignored.
                    if (!grabbing && view.tag is HongBao) {
                        grabbing = true
                        val tag = presenter.grab((view.tag as HongBao).id)
                        if (tag == 0) {
                            loadingLayout.showLoading()
                        } else if (tag == -1) {
                            Toasts.show(view.context, "\u6b63\u5728\u5904\u7406\uff0c\u8bf7\u7a0d\u7b49\u2026\u2026")
                        }
                    }
                }
                R.id.get_envelopes_rank_btn -> {
                    if (view.tag is HongBao) {
                        val info = hlCache.getAppConfig()
                        val bytes = info?.viewUrl
                        if (bytes != null) {
                            // The app config's viewUrl bytes are parsed as a HongBaoInfoDetail
                            // whose hongBaoResult is a template; with "rank?id={id}" and id 42
                            // this opens "rank?id=42".
                            val detail = AppData.HongBaoInfoDetail.parseFrom(bytes)
                            if (!detail.hongBaoResult.isBlank()) {
                                val uri = detail.hongBaoResult.replace("{id}", (view.tag as HongBao).id.toString())
                                hlRouter.open(context, uri)
                            }
                        }
                    }
                }
            }
        })

        hongBaoGroup.adapter = adapter

        // Must run before lHandler.register so that the first COUNT_DOWN it posts has a handler
        // ready when it fires.
        refreshCountDown()
        lHandler.register(this)
        presenter.attachView(this)

        loadingLayout.showLoading()
        // The true flag asks for appended results; the loading overlay shown above is hidden again
        // in onGetList.
        presenter.loadList(group.id, true)

        baiDuAdFetcher = BaiDuAdFetcher(context!!)
        baiDuAdFetcher.fetch("3912907", object : BaiDuAdFetcher.AdFetchListener {
            override fun onAdFetched(nativeResponses: MutableList<NativeResponse>) {
                nativeRespList = nativeResponses
                nativeResponses.apply {
                    // The first ad is shown straight away and its response is kept as the layout
                    // tag so the click handler can pass the click to it.
                    setAdView(this[0])

                    if (this.size > 1) {
                        // Rotation only starts when there is more than one ad; each
                        // COUNT_STAY_TIME message posts the next one 5000 ms later.
                        lHandler.sendMessage(COUNT_STAY_TIME, 0, 0, null, 5000)
                    }

                    adLayout.visibility = View.VISIBLE
                    adLayout.setOnClickListener {
                        (it.tag as? NativeResponse)?.handleClick(it)
                    }
                }

            }

        })

        // A group that carries a delayResult shows that result in a dialog once, through
        // MSG_SIMULATE_GRAB, without any grab request.
        if (group.hasDelayResult()) {
            lHandler.send(MSG_SIMULATE_GRAB, null)
        }
    }

    /**
     * Finds the first start time in list order that is later than the shifted clock. For example,
     * time 1000 with offset 20 gives 1020, and with start times [900, 1100, 1300] it picks 1100
     * and shows 80 seconds as 00:01:20.
     */
    private fun refreshCountDown() {
        val time = (System.currentTimeMillis() / 1000).toInt()
        // shift local time by the group's time offset
        val validTime = time + group.timeOffset

        for (index in 0 until group.startTimesCount) {
            val groupTime = group.getStartTimes(index)
            if (validTime < groupTime) {
                nextStartTime = groupTime

                // The HH:mm label is formatted in the device's default time zone, and startTimes
                // values are multiplied by 1000 to turn seconds into milliseconds.
                val format = SimpleDateFormat("HH:mm", Locale.CHINA)
                timeView.setText(getString(R.string.fragment_hong_bao_list_next_time, format.format(groupTime * 1000L)))

                setRemainTimerView(nextStartTime - validTime)//计时器

                lHandler.sendMessage(COUNT_DOWN, 0, 0, null, 1000)
                // Returning here skips the no-more-items branch below, which hides the refresh
                // button once no start time is still ahead.
                return
            }
        }

        timeView.setText(getString(R.string.fragment_hong_bao_had_no_hong_bao))
        refreshButton.visibility = View.GONE
    }

    override fun onDestroyView() {
        // lHandler is cleared before the views are torn down, and this is the only place the
        // self-reposting COUNT_DOWN and COUNT_STAY_TIME loops are handed to it.
        lHandler.clear()
        super.onDestroyView()
    }

    override fun onGetList(append: Boolean, hongBaoList: List<HongBao>?, e: java.lang.Exception?) {
        if (e != null) {
            ErrorHandler.handle(context, e, TAG)
        } else if (hongBaoList != null && hongBaoList.isNotEmpty()) {
            if (append) {
                adapter.addItems(hongBaoList)
            } else {
                adapter.setItems(hongBaoList)
            }
        }

        if (refreshing) {
            refreshing = false
            refreshLayout.finishRefresh()
        } else if (this::loadingLayout.isInitialized) {
            loadingLayout.hideLoading()
        }
    }

    override fun onQiangResult(response: QiangHongBaoResponse?, e: java.lang.Exception?) {
        if (e != null) {
            ErrorHandler.handle(context, e, TAG)
        } else if (response != null) {
            // Every code except -101 opens ResultDialog; when the user goes on from it,
            // redirectUrl is opened only if redirect is set.
            if (response.code != -101) {
                ResultDialog.show(fragmentManager, response) {
                    if (response.redirect) {
                        hlRouter.open(context, response.redirectUrl)
                    } else {
                        LogUtil.d(TAG, "do something")
                    }
                }
            } else {
                // no right to grab: show the message after the group's delay
                lHandler.sendMessage(MSG_HAD_NO_RIGHT, 0, 0, response.msg, group.toastDelay)
            }
        }

        if (this::loadingLayout.isInitialized) {
            loadingLayout.hideLoading()
        }
        // Cleared for every outcome, including errors and the -101 path, so the grab buttons work
        // again.
        grabbing = false
    }

    override fun onGetLeastHongBao(hongbao: HongBao?, e: Exception?) {
        if (e != null) {
            ErrorHandler.handle(context, e, TAG)
        } else if (hongbao != null) {
            // The newest item goes to index 0, which the reversed layout shows at the bottom, and
            // the scroll brings it into view.
            adapter.insertLeast(hongbao)
            hongBaoGroup.scrollToPosition(0)
        }
        if (this::loadingLayout.isInitialized) {
            loadingLayout.hideLoading()
        }
    }

    override fun handleMessage(msg: Message) {
        when (msg.what) {
            COUNT_DOWN -> {
                val time = (System.currentTimeMillis() / 1000).toInt()
                val validTime = time + group.timeOffset
                // The tick keeps going while the remaining time is zero or more, so 00:00:00 is
                // shown for one tick; for example, at nextStartTime 1100 the tick at 1101 takes
                // the else branch.
                if (nextStartTime - validTime >= 0) {
                    setRemainTimerView(nextStartTime - validTime)
                    lHandler.sendMessage(COUNT_DOWN, 0, 0, null, 1000)
                } else {
                    // When the countdown has passed, newer items are fetched and refreshCountDown
                    // picks the following start time and restarts the tick, or hides the refresh
                    // button if none is left.
                    loadingLayout.showLoading()
                    presenter.refresh(group.id, adapter.getLeastId())
                    refreshCountDown()
                }
            }

            MSG_HAD_NO_RIGHT -> {
                // msg.obj is the response message that onQiangResult passed with the -101 code.
                Toasts.show(context, msg.obj as String)
                grabbing = false
            }
            COUNT_STAY_TIME -> {
                nativeRespList?.run {
                    // With three ads the shown index goes 0, 1, 2, 0 and so on, one step every
                    // 5000 ms.
                    nativeIndex++
                    if (nativeIndex >= this.size) {
                        nativeIndex = 0
                    }
                    setAdView(this[nativeIndex])
                    lHandler.sendMessage(COUNT_STAY_TIME, 0, 0, null, 5000)
                }
            }
            MSG_SIMULATE_GRAB -> {
                val response = group.delayResult
                ResultDialog.showDelayResult(fragmentManager, response) {
                    if (response.redirect) {
                        hlRouter.open(context, response.redirectUrl)
                    } else {
                        LogUtil.d(TAG, "do something")
                    }
                }
            }
        }
    }

    /**
     * Keeps the rows in a private list whose index 0 is the newest item, and getLeastId reads that
     * first item.
     */
    private inner class HongBaoListAdapter internal constructor(private val listener: View.OnClickListener) : RecyclerView.Adapter<HongBaoHolder>() {
        private val data = ArrayList<HongBao>()

        fun addItems(incrementList: List<HongBao>) {
            val i = data.size
            data.addAll(incrementList)
            // New items go at the end, which the reversed layout shows at the top, and only the
            // inserted range is announced.
            notifyItemRangeInserted(i, incrementList.size)
        }

        fun setItems(incrementList: List<HongBao>) {
            data.clear()
            data.addAll(incrementList)
            notifyDataSetChanged()
        }

        fun insertLeast(hongbao: HongBao) {
            data.add(0, hongbao)
            notifyItemInserted(0)
        }

        fun getLeastId(): Int {
            // 0 stands for an empty list when it is passed to presenter.refresh.
            return if (data.isNotEmpty()) data[0].id else 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HongBaoHolder {
            val layout = LayoutInflater.from(parent.context).inflate(R.layout.recycler_item_hong_bao_item, parent, false)
            // Each inflated row gets the fragment's shared listener on the grab button, the
            // content text and the rank button.
            layout.findViewById<View>(R.id.get_envelopes_btn).setOnClickListener(listener)
            layout.findViewById<View>(R.id.hongbao_content_tv).setOnClickListener(listener)
            layout.findViewById<View>(R.id.get_envelopes_rank_btn).setOnClickListener(listener)
            return HongBaoHolder(layout)
        }

        override fun onBindViewHolder(holder: HongBaoHolder, position: Int) {
            holder.update(data[position])
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * Binds one HongBao and copies it into the tags of the three clickable views so that the
     * shared listener can find the item.
     */
    private inner class HongBaoHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val fastestLayout = itemView.findViewById<View>(R.id.fastest_layout)
        private val fastestView = fastestLayout.findViewById<HLTextView>(R.id.fastest)
        private val luckiestLayout = itemView.findViewById<View>(R.id.luckiest_layout)
        private val luckiestView = luckiestLayout.findViewById<HLTextView>(R.id.luckiest)
        private val bestLayout = itemView.findViewById<View>(R.id.best_layout)
        private val bestView = bestLayout.findViewById<HLTextView>(R.id.best)

        private val startTimeView = itemView.findViewById<HLTextView>(R.id.publish_envelopes_time_tv)
        private val publishName = itemView.findViewById<HLTextView>(R.id.publish_user_name)
        private val hongbaoName = itemView.findViewById<HLTextView>(R.id.hongbao_name)
        private val hongbaoContentView = itemView.findViewById<HLTextView>(R.id.hongbao_content_tv)
        private val checkoutRankBtn = itemView.findViewById<View>(R.id.get_envelopes_rank_btn)
        private val getEnvelopesBtn = itemView.findViewById<View>(R.id.get_envelopes_btn)
        private val contentClickView = itemView.findViewById<View>(R.id.hongbao_content_tv)

        fun update(hongbao: HongBao) {
            getEnvelopesBtn.tag = hongbao
            contentClickView.tag = hongbao
            checkoutRankBtn.tag = hongbao

            val context = itemView.context
            val user = hongbao.pusher
            publishName.text = user.nickname
            hongbaoName.text = hongbao.name
            hongbaoContentView.text = hongbao.content
            // Publish time is formatted relative to the group's serverTime, both turned from
            // seconds into milliseconds.
            startTimeView.text = TimeFormatter.format(group.serverTime * 1000L, hongbao.publishTime * 1000L)

            // Rows are recycled, so all three rank lines are hidden first and only those with a
            // matching result are shown again.
            fastestLayout.visibility = View.GONE
            bestLayout.visibility = View.GONE
            luckiestLayout.visibility = View.GONE

            if (hongbao.resultsCount > 0) {
                for (result in hongbao.resultsList) {
                    val nickName = result.user.nickname
                    // Only MONEY and GOLD rewards give an amount; any other type shows 0.
                    val hongBaoInfo = when (result.rewardType) {
                        HongBaoResult.RewardType.MONEY -> result.money
                        HongBaoResult.RewardType.GOLD -> result.gold
                        else -> 0
                    }
                    // A result with a null rankType is skipped; types other than the three listed
                    // show nothing.
                    when (result.rankType ?: continue) {
                        HongBaoResult.RankType.fastest -> {
                            fastestLayout.visibility = View.VISIBLE
                            // The amount is divided by 100.0f before formatting, so 1250 is passed
                            // as 12.5.
                            fastestView.text = Html.fromHtml(context.getString(R.string.activity_hong_bao_list_item_fastest, nickName, hongBaoInfo / 100.0f))
                        }
                        HongBaoResult.RankType.highest -> {
                            bestLayout.visibility = View.VISIBLE
                            bestView.text = Html.fromHtml(context.getString(R.string.activity_hong_bao_list_item_best, nickName, hongBaoInfo / 100.0f))
                        }
                        HongBaoResult.RankType.luckiest -> {
                            luckiestLayout.visibility = View.VISIBLE
                            luckiestView.text = Html.fromHtml(context.getString(R.string.activity_hong_bao_list_item_luckiest, nickName, hongBaoInfo / 100.0f))
                        }
                        else -> {}
                    }
                }

                // The rank button shows only when the item has at least one result.
                checkoutRankBtn.visibility = View.VISIBLE
            } else {
                checkoutRankBtn.visibility = View.GONE
            }
        }
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds; for example, 3725 gives h 1,
     * leaving 125, then m 2 and s 5, shown as 01:02:05.
     */
    private fun setRemainTimerView(time: Int) {
        val h = if (time >= 60  * 60) time / (60 * 60) else 0
        val min = time - h * 60 * 60
        hourView.text = String.format("%02d", h)

        val m = if (min >= 60 ) min / 60  else 0
        val s = min - m * 60
        minuteView.text = String.format("%02d", m)

        // Any value below 1 is shown as 00.
        val sh = if (s >= 1) s else 0
        secondView.text = String.format("%02d", sh)
    }

    private fun setAdView(nativeResponse: NativeResponse) {
        // Storing the response as the tag is what the adLayout click handler reads to forward the
        // click.
        adLayout.tag = nativeResponse
        adIconView.loadImage(nativeResponse.iconUrl)
        adTitle.text = nativeResponse.title
        adSubTitle.text = nativeResponse.desc
    }

    companion object {
        private const val TAG = "HongBaoListFragment"
        const val ARG_HONGBAO_GROUP = "arg_hongbao_group"

        /**
         * What codes for the messages sent through lHandler and handled in handleMessage.
         */
        private const val COUNT_DOWN = 1
        private const val MSG_HAD_NO_RIGHT = 2
        private const val COUNT_STAY_TIME = 3

        private const val MSG_SIMULATE_GRAB = 4

        /**
         * data is stored under ARG_HONGBAO_GROUP, which onCreate reads back as a ByteArray; a
         * non-null route is stored as its bytes under "arg_route".
         */
        fun newInstance(route: RouteBuilder?, data: Serializable): HongBaoListFragment {
            val bundles = Bundle()
            bundles.putSerializable(ARG_HONGBAO_GROUP, data)
            if (route != null) {
                bundles.putSerializable("arg_route", route.toByteArray() as Serializable)
            }

            val fragment = HongBaoListFragment()
            fragment.arguments = bundles
            return fragment
        }

    }

}
