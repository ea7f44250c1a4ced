/*
 * Runs the cash-withdrawal screen as a two-page pager. One page is a withdraw form with a channel
 * picker, amount options, account fields and a submit button; the other is a paged history of past
 * withdrawals. The cash config is read from the session in onAttach. onViewCreated inflates both
 * pages by hand, binds the first channel, attaches both presenters and requests the first records.
 * Results come back through the CashView callbacks (withdraw result, records) and the ShareView
 * callbacks (share bar, share launch). The chosen method and amount live in fields that channel
 * binding and the radio listener write and submit reads.
 */
package com.valnodex.headline.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.BindView;
import dagger.android.support.AndroidSupportInjection;

import com.ralreza.library.util.PackageUtils;
import com.ralreza.library.util.Toasts;
import com.ralreza.library.widget.HLActionBar;
import com.ralreza.library.widget.HLRadioButton;
import com.valnodex.headline.R;
import com.valnodex.headline.base.DataRepository;
import com.valnodex.headline.base.Navigator;
import com.valnodex.headline.config.ConfigProvider;
import com.valnodex.headline.data.proto.cash.CashInfo;
import com.valnodex.headline.data.proto.cash.WithdrawChannel;
import com.valnodex.headline.data.proto.cash.WithdrawRecord;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;
import com.valnodex.headline.data.proto.session.UserSession;
import com.valnodex.headline.data.proto.share.ShareInfo;
import com.valnodex.headline.data.proto.share.ShareRequest;
import com.valnodex.headline.data.proto.share.ShareSpec;
import com.valnodex.headline.data.proto.user.OauthResult;
import com.valnodex.headline.data.proto.user.UserProfile;
import com.valnodex.headline.error.BizException;
import com.valnodex.headline.error.ErrorHandler;
import com.valnodex.headline.error.OauthError;
import com.valnodex.headline.share.ShareEventListener;
import com.valnodex.headline.share.ShareLauncher;
import com.valnodex.headline.ui.base.BaseFragment;
import com.valnodex.headline.ui.dialog.PlaneDialog;
import com.valnodex.headline.ui.dialog.PopupDialog;
import com.valnodex.headline.ui.presenter.CashPresenter;
import com.valnodex.headline.ui.presenter.HistoryPresenter;
import com.valnodex.headline.ui.presenter.LoadMorePresenter;
import com.valnodex.headline.ui.view.CashView;
import com.valnodex.headline.ui.view.ShareView;
import com.valnodex.headline.ui.widget.HLEditText;
import com.valnodex.headline.ui.widget.HLTextView;
import com.valnodex.headline.ui.widget.LGridRadioGroup;
import com.valnodex.headline.ui.widget.LImageView;
import com.valnodex.headline.ui.widget.share.SharePopup;
import com.valnodex.headline.ui.widget.tablayout.LTabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class CashFragment extends BaseFragment implements ShareView, CashView {

    /**
     * Tag passed to ErrorHandler with every error this fragment reports.
     */
    private final String TAG = CashFragment.class.getSimpleName();
    @BindView(R.id.action_bar)
    HLActionBar actionBar;
    @Inject
    DataRepository userManager;
    @BindView(R.id.tabs)
    LTabLayout tabsView;
    @BindView(R.id.pager)
    ViewPager pager;

    /**
     * Pager page views are looked up by hand because they come from separately inflated layouts,
     * not from the fragment layout ButterKnife binds.
     */
    View accountViewHolder;
    LinearLayout accountLayout;
    HLEditText accountInput;
    HLEditText realNameInput;
    HLTextView tipsView;
    HLTextView noticeView;
    LImageView iconView;
    HLTextView textView;
    LGridRadioGroup optionsGroup;
    AppCompatButton submitButton;

    /**
     * emptyView stays null until the first empty result inflates emptyStub, and is reused after
     * that.
     */
    FrameLayout historyView;
    RecyclerView recyclerView;
    ViewStub emptyStub;
    View emptyView;

    @Inject
    CashPresenter presenter;
    @Inject
    Navigator navigator;

    /**
     * Snapshot taken once in onAttach. Channel order matters: index 0 is bound by default and by
     * the wechat option, index 1 by the alipay option.
     */
    private CashInfo cashInfo;
    /**
     * Null until a channel is bound; submit ignores clicks while it is null.
     */
    private WithdrawChannel.WithdrawMethod selectedMethod;
    /**
     * Raw amount from the checked option's tag, in the same hundredths the labels divide by 100.
     * It keeps its last value when nothing is checked.
     */
    private int selectedAmount;
    /**
     * Null means the next non-empty record page builds a fresh adapter instead of appending; it is
     * reset after a successful withdraw.
     */
    private HistoryAdapter historyAdapter;
    /**
     * Created on first show, then reused with swapped content; dropped with the view.
     */
    private PopupDialog popupDialog;

    @Inject
    HistoryPresenter historyPresenter;
    @Inject
    ConfigProvider shareConfig;

    @Override
    public void onAttach(Context context) {
        // Injection must come before anything reads injected fields; userManager is read two lines
        // below.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
        // Read once, so later session changes do not reach this screen until it is reattached.
        cashInfo = userManager.getSession().getCashInfo();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // pages
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with pager only for layout params and not attached; TabPagerAdapter adds it
        // when the pager asks for page 0.
        accountViewHolder = inflater.inflate(R.layout.layout_cash_withdraw, pager, false);
        iconView = accountViewHolder.findViewById(R.id.icon);
        textView = accountViewHolder.findViewById(R.id.text);
        // The method row opens a bottom popup whose options rebind the form to another channel.
        accountViewHolder.findViewById(R.id.method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new chooser view is inflated on every click, and showPopup swaps it into the
                // shared dialog.
                View contentView = LayoutInflater.from(v.getContext())
                        .inflate(R.layout.layout_choose_withdraw_method, null);
                contentView.findViewById(R.id.wechat).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This option needs no account fields, so they are hidden; it binds
                        // channel 0 only if the list has one.
                        accountLayout.setVisibility(View.GONE);
                        List<WithdrawChannel> list = cashInfo.getChannelsList();
                        if (list.size() >= 1) {
                            bindWithdrawChannel(list.get(0));
                        }
                        dismissPopup();
                    }
                });
                contentView.findViewById(R.id.alipay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This option needs account and real name, so the fields are shown; it
                        // binds channel 1 only when at least two channels exist, otherwise the
                        // form stays as it was.
                        accountLayout.setVisibility(View.VISIBLE);
                        List<WithdrawChannel> list = cashInfo.getChannelsList();
                        if (list.size() >= 2) {
                            bindWithdrawChannel(list.get(1));
                        }
                        dismissPopup();
                    }
                });

                contentView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPopup();
                    }
                });
                showPopup(contentView);
            }
        });
        // accountLayout is assigned after the popup listeners are created, but those listeners
        // only run on click, by which time it is set.
        accountLayout = accountViewHolder.findViewById(R.id.account_layout);
        accountInput = accountLayout.findViewById(R.id.account);
        realNameInput = accountLayout.findViewById(R.id.real_name);
        tipsView = accountViewHolder.findViewById(R.id.tips);
        noticeView = accountViewHolder.findViewById(R.id.notice);
        submitButton = accountViewHolder.findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a channel there is nothing to withdraw to.
                if (selectedMethod == null) {
                    return;
                }
                // Both stay null for methods other than alipay and are passed to the presenter
                // that way.
                String acc = null;
                String realName = null;
                // Only alipay needs account details. An empty value after trimming focuses that
                // field, shows a toast and sends no request.
                if (selectedMethod == WithdrawChannel.WithdrawMethod.alipay) {
                    acc = accountInput.getText().toString().trim();
                    if (TextUtils.isEmpty(acc)) {
                        accountInput.requestFocus();
                        Toasts.show(v.getContext(), getString(R.string.fragment_cash_alipay_account_n));
                        return;
                    }
                    realName = realNameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(realName)) {
                        realNameInput.requestFocus();
                        Toasts.show(v.getContext(), getString(R.string.fragment_cash_alipay_real_name_n));
                        return;
                    }
                }
                // selectedAmount is whatever option was last checked, which bindWithdrawChannel
                // sets by checking the first option.
                presenter.withdraw(selectedMethod, selectedAmount, acc, realName);
            }
        });
        optionsGroup = accountViewHolder.findViewById(R.id.options);
        optionsGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Tags are set in bindWithdrawChannel as Integer, so the cast unboxes. When the
                // check is cleared, checkedId is View.NO_ID, findViewById returns null and the
                // previous amount is kept.
                AppCompatRadioButton button = group.findViewById(checkedId);
                if (button != null) {
                    selectedAmount = (int) button.getTag();
                }
            }
        });

        historyView = (FrameLayout) inflater.inflate(R.layout.layout_cash_history, pager, false);
        recyclerView = historyView.findViewById(R.id.recycler);
        // The stub is inflated only when an empty history has to be shown.
        emptyStub = historyView.findViewById(R.id.empty);

        // Item 1 gets the back icon, but the listener ignores the index, so any item tap goes
        // back.
        actionBar.getItem(1).setIcon(R.drawable.nav_back);
        actionBar.setOnItemClickListener(new HLActionBar.OnItemClickListener() {
            @Override
            public boolean onItemClick(int index) {
                getActivity().onBackPressed();
                return true;
            }
        });
        tabsView.setupWithViewPager(pager, true);
        pager.setAdapter(new TabPagerAdapter(getContext()));
        noticeView.setText(cashInfo.getNotice());
        UserProfile profile = userManager.getUser();
        if (profile != null) {
            // Balance is in hundredths and divided by 100f for the format string; for example 1234
            // becomes 12.34.
            tipsView.setText(getString(R.string.fragment_cash_page_format1, profile.getBalance() / 100f));
        }

        List<WithdrawChannel> list = cashInfo.getChannelsList();
        // The first channel is preselected so that the method and amount are set before any user
        // action.
        if (list.size() >= 1) {
            bindWithdrawChannel(list.get(0));
        }

        // Attach before loadRecords so the records callback has a view to reach.
        presenter.attach(this);
        presenter.loadRecords();

        // historyPresenter only serves share taps from history rows, so nothing is loaded here.
        historyPresenter.attach(this);
    }

    /**
     * The first call builds the dialog around contentView; later calls replace its content through
     * setContentView with false.
     */
    private void showPopup(View contentView) {
        if (popupDialog == null) {
            popupDialog = PopupDialog.newInstance(contentView);
        }
        popupDialog.setContentView(contentView, false);
        popupDialog.show(getChildFragmentManager());
    }

    /**
     * No-op when the popup was never shown.
     */
    private void dismissPopup() {
        if (popupDialog != null) {
            popupDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Presenters are detached so late callbacks do not reach views that are gone; the popup is
        // dropped so the next view builds a new one.
        presenter.detach();
        historyPresenter.detach();
        popupDialog = null;
        super.onDestroyView();
    }

    /**
     * Returns without changes when detached (no context). Otherwise it sets the method, icon and
     * name, rebuilds one radio button per channel amount, checks the first button and sets the
     * button text. If the channel has no amounts, nothing is checked and selectedAmount keeps its
     * previous value.
     */
    public void bindWithdrawChannel(WithdrawChannel channel) {
        Context context = getContext();
        if (context == null) {
            return;
        }

        this.selectedMethod = channel.getMethod();
        iconView.loadImage(channel.getIcon());
        textView.setText(channel.getName());

        LayoutInflater inflater = LayoutInflater.from(context);
        // options
        List<Integer> options = channel.getAmountsList();
        optionsGroup.removeAllViews();
        for (Integer option : options) {
            HLRadioButton button = (HLRadioButton) inflater.inflate(R.layout.gridview_item_cash_option, optionsGroup, false);
            // Integer division drops the remainder in the label, so 1050 shows as 10; the full
            // value goes into the tag.
            button.setText(String.format(Locale.CHINA, "%d元", option / 100));
            button.setTag(option);
            optionsGroup.addView(button);
        }
        // Checking the first option is what updates selectedAmount, through the group's
        // checked-change listener.
        if (optionsGroup.getChildCount() >= 1) {
            ((HLRadioButton) optionsGroup.getChildAt(0)).setChecked(true);
        }
        submitButton.setText(channel.getButtonText());
    }

    /**
     * OAuth results are ignored on this screen.
     */
    @Override
    public void onOauthResult(OauthResult result, OauthError error) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_cash;
    }

    /**
     * On success it shows a toast, drops the adapter and reloads records from the start. A
     * BizException with code -101 shows a dialog whose positive button routes to the profile page.
     * Every other error goes to ErrorHandler.
     */
    @Override
    public void onWithdrawResult(Exception error) {
        if (error == null) {
            Toasts.show(getContext(), getString(R.string.fragment_cash_success));
            // With the adapter gone, the reloaded records replace the list instead of being
            // appended to stale rows.
            historyAdapter = null;
            presenter.loadRecords();
        } else {
            if (error instanceof BizException) {
                BizException ex = (BizException) error;
                if (ex.getCode() == -101) {
                    PlaneDialog.show(getChildFragmentManager(), null, null,
                            getString(R.string.bind_we_chat_dialog_title), ex.getErrorMessage(), null,
                            getString(R.string.bind_we_chat_dialog_positive),
                            getString(R.string.bind_we_chat_dialog_negative), true, false, new PlaneDialog.ActionListener() {
                                @Override
                                public void onNegativeClick(PlaneDialog dialog) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onPositiveClick(PlaneDialog dialog) {
                                    dialog.dismiss();
                                    navigator.navigate(getMainActivity(),
                                            RouteBuilder.newBuilder().setPage(RoutePage.profile).build());
                                }
                            });
                    // Return so ErrorHandler does not report the error handled by the dialog.
                    return;
                }
            }
            ErrorHandler.handle(getContext(), error, TAG);
        }
    }

    /**
     * An empty page shows the empty view only when no rows are on screen; an empty later page just
     * ends paging. A non-empty page creates the adapter on first use, appends after that, and
     * hides the empty view.
     */
    @Override
    public void onRecordsLoaded(List<WithdrawRecord> records) {
        if (records.size() == 0) {
            if (historyAdapter == null || historyAdapter.getItemCount() == 0) {
                if (emptyView == null) {
                    emptyView = emptyStub.inflate();
                }
                emptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (historyAdapter == null) {
                // CashPresenter is passed as the adapter's LoadMorePresenter, so scroll-driven
                // paging calls go to it and arrive back here as further pages.
                historyAdapter = new HistoryAdapter(presenter, records, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's record comes from the tag that HistoryViewHolder.bind sets on
                        // the send view.
                        WithdrawRecord record = (WithdrawRecord) v.getTag();
                        historyPresenter.share(record.getShareType(), record.getShareId());
                    }
                });
                recyclerView.setAdapter(historyAdapter);
            } else {
                historyAdapter.addRecords(records);
            }
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Extra package info taken from the host activity for share requests.
     */
    @Override
    public String getPackageExtraInfo() {
        return PackageUtils.getExtraInfo(getMainActivity());
    }

    /**
     * Dropped when there is no activity. Errors go to ErrorHandler. Otherwise a SharePopup opens
     * only if the session carries share info; without it nothing is shown.
     */
    @Override
    public void onOpenShareBar(ShareSpec shareSpec, Exception error) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        if (error != null) {
            ErrorHandler.handle(getContext(), error, TAG);
        } else {
            UserSession session = userManager.getSession();
            if (session != null && session.hasShareInfo()) {
                this.sharePopup = new SharePopup(activity, shareSpec, session.getShareInfo(), navigator);
                sharePopup.show();
            }
        }
    }

    /**
     * Kept in fields so the last popup and share listener stay referenced after the callback
     * returns.
     */
    private SharePopup sharePopup;
    private ShareEventListener shareEventListener;

    /**
     * Same guards as onOpenShareBar. On success it builds a listener from the share config and the
     * session's event params and starts the share with it.
     */
    @Override
    public void onShare(ShareRequest request, Exception error) {
        AppCompatActivity activity = getMainActivity();
        if (activity == null) {
            return;
        }
        if (error != null) {
            ErrorHandler.handle(activity, error, TAG);
        } else {
            UserSession session = userManager.getSession();
            if (session != null && session.hasShareInfo()) {
                ShareInfo shareInfo = session.getShareInfo();
                shareEventListener = new ShareEventListener(shareConfig, shareInfo.getEventParams());
                new ShareLauncher(shareInfo).share(getMainActivity(), request, shareEventListener);
            }
        }
    }

    /**
     * Serves the two prebuilt page views in a fixed order, with titles read once from resources.
     */
    private class TabPagerAdapter extends PagerAdapter {

        private final String[] titles;

        public TabPagerAdapter(Context context) {
            titles = new String[2];
            titles[0] = context.getString(R.string.fragment_cash_page_title1);
            titles[1] = context.getString(R.string.fragment_cash_page_title2);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view;
            // Any position other than 0 maps to the history page.
            if (position == 0) {
                view = accountViewHolder;
            } else {
                view = historyView;
            }
            container.addView(view);
            return view;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    /**
     * Holds its own growing copy of the records and triggers the next page load while the user
     * scrolls near the end.
     */
    private class HistoryAdapter extends RecyclerView.Adapter {

        private final List<WithdrawRecord> records;
        private final LoadMorePresenter presenter;
        private final View.OnClickListener clickListener;

        public HistoryAdapter(LoadMorePresenter presenter, List<WithdrawRecord> records, View.OnClickListener clickListener) {
            this.presenter = presenter;
            // Copied so that appends through addRecords never change the caller's list.
            this.records = new ArrayList<>(records);
            this.clickListener = clickListener;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindItem((HistoryViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        public void addRecords(List<WithdrawRecord> records) {
            int count = this.records.size();
            this.records.addAll(records);
            // Notifies only the new range. For example, 20 existing plus 10 new is reported as 10
            // inserted at position 20.
            notifyItemRangeInserted(count, records.size());
        }

        @NonNull
        public HistoryViewHolder createItemView(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_cash_history, parent, false);
            // Attached once per created row; the record is resolved from the tag at click time.
            view.findViewById(R.id.send).setOnClickListener(clickListener);
            return new HistoryViewHolder(view);
        }

        public void bindItem(@NonNull HistoryViewHolder holder, int position) {
            // load the next page when close to the end of the list
            if (presenter.hasMore()) {
                if ((getItemCount() - position) < 6) {
                    presenter.loadMore();
                }
            }
            holder.bind(records.get(position));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {

        private final LImageView iconView;
        private final HLTextView titleView;
        private final HLTextView timeView;
        private final HLTextView moneyView;
        private final HLTextView sendView;
        private final HLTextView tipsView;
        private final HLTextView exceptionView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.icon);
            titleView = itemView.findViewById(R.id.title);
            timeView = itemView.findViewById(R.id.time);
            moneyView = itemView.findViewById(R.id.money);
            sendView = itemView.findViewById(R.id.send);
            tipsView = itemView.findViewById(R.id.tips);
            exceptionView = itemView.findViewById(R.id.exception);
        }

        /**
         * Money is in hundredths, so 1234 shows as 12.34. An exception status shows the text in
         * exceptionView and hides tipsView; a normal status does the reverse; with no status both
         * are hidden. Colors must be strings Color.parseColor accepts, such as #RRGGBB, otherwise
         * it throws, and empty colors leave the view's current color as it is.
         */
        public void bind(WithdrawRecord record) {
            sendView.setTag(record);
            iconView.loadImage(record.getIcon());
            titleView.setText(record.getTitle());
            timeView.setText(record.getTime());
            moneyView.setText(String.format(Locale.CHINA, "%.2f", record.getMoney() / 100f));
            if (record.hasStatus()) {
                WithdrawRecord.RecordStatus status = record.getStatus();
                tipsView.setText(status.getText());
                if (status.getException()) {
                    tipsView.setVisibility(View.GONE);
                    exceptionView.setVisibility(View.VISIBLE);
                    exceptionView.setText(status.getText());
                    String textColor = status.getTextColor();
                    if (!TextUtils.isEmpty(textColor)) {
                        exceptionView.setTextColor(Color.parseColor(textColor));
                    }
                    String background = status.getBackgroundColor();
                    if (!TextUtils.isEmpty(background)) {
                        exceptionView.setBackgroundColor(Color.parseColor(background));
                    }
                } else {
                    exceptionView.setVisibility(View.GONE);
                    tipsView.setVisibility(View.VISIBLE);
                    String textColor = status.getTextColor();
                    if (!TextUtils.isEmpty(textColor)) {
                        tipsView.setTextColor(Color.parseColor(textColor));
                    }
                    String background = status.getBackgroundColor();
                    if (!TextUtils.isEmpty(background)) {
                        tipsView.setBackgroundColor(Color.parseColor(background));
                    }
                }
            } else {
                tipsView.setVisibility(View.GONE);
                exceptionView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null after an error toast when the session or its cash info is missing, so callers
     * must handle null. A route, if given, is stored as bytes under "arg_route".
     */
    public static CashFragment newInstance(Context context, RouteBuilder routeBuilder, DataRepository userManager) {
        UserSession session = userManager.getSession();
        if (session == null || !session.hasCashInfo()) {
            Toasts.showError(context, "无法获取到提现配置，请稍后再试");
            return null;
        }
        Bundle arguments = new Bundle();
        if (routeBuilder != null) {
            arguments.putSerializable("arg_route", routeBuilder.toByteArray());
        }
        CashFragment fragment = new CashFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Builds the fragment without checking the session, unlike the overload above.
     */
    public static CashFragment newInstance(RouteBuilder routeBuilder) {
        Bundle arguments = new Bundle();
        if (routeBuilder != null) {
            arguments.putSerializable("arg_route", routeBuilder.toByteArray());
        }
        CashFragment fragment = new CashFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

}
