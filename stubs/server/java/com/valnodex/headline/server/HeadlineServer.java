/*
 * Stand-in for the app's server: a small working replacement on 127.0.0.1 (a free port) for
 * tests and the start. It serves the web pages in stubs/server/pages and the app's API under
 * /api/ (protobuf in, ApiResponse out) over real in-memory state: one user with a balance and a
 * WeChat binding, withdraw channels, withdraw records with statuses and paging, share content and
 * share events, red envelope groups with envelopes and their results, and grabs (one per envelope).
 */
package com.valnodex.headline.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.protobuf.ByteString;
import com.google.protobuf.Empty;
import com.google.protobuf.MessageLite;
import com.valnodex.headline.data.proto.AppData;
import com.valnodex.headline.data.proto.HongBaoProto.HongBao;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoGroup;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoLeast;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoLeastRequest;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoList;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoListRequest;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoResult;
import com.valnodex.headline.data.proto.HongBaoProto.HongBaoUser;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoRequest;
import com.valnodex.headline.data.proto.HongBaoProto.QiangHongBaoResponse;
import com.valnodex.headline.data.proto.cash.CashInfo;
import com.valnodex.headline.data.proto.cash.WithdrawChannel;
import com.valnodex.headline.data.proto.cash.WithdrawRecord;
import com.valnodex.headline.data.proto.cash.WithdrawRecords;
import com.valnodex.headline.data.proto.cash.WithdrawRecordsRequest;
import com.valnodex.headline.data.proto.cash.WithdrawRequest;
import com.valnodex.headline.data.proto.net.ApiResponse;
import com.valnodex.headline.data.proto.route.RouteBuilder;
import com.valnodex.headline.data.proto.route.RoutePage;
import com.valnodex.headline.data.proto.session.UserSession;
import com.valnodex.headline.data.proto.share.ShareInfo;
import com.valnodex.headline.data.proto.share.ShareQuery;
import com.valnodex.headline.data.proto.share.ShareRequest;
import com.valnodex.headline.data.proto.share.ShareResult;
import com.valnodex.headline.data.proto.share.ShareSpec;
import com.valnodex.headline.data.proto.user.UserProfile;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HeadlineServer {

    private static final Path PAGES = Paths.get("stubs/server/pages").toAbsolutePath().normalize();

    static final int PAGE_SIZE = 10;

    private final HttpServer server;
    private CashInfo cashInfo = CashInfo.newBuilder()
            .setNotice("Withdrawals arrive within 1 to 3 working days.")
            .addChannels(WithdrawChannel.newBuilder().setMethod(WithdrawChannel.WithdrawMethod.wechat)
                    .setIcon("img_default_s").setName("WeChat").addAmounts(100).addAmounts(500).addAmounts(1000)
                    .setButtonText("Withdraw to WeChat"))
            .addChannels(WithdrawChannel.newBuilder().setMethod(WithdrawChannel.WithdrawMethod.alipay)
                    .setIcon("loading_article").setName("Alipay").addAmounts(1000).addAmounts(2000).addAmounts(5000)
                    .setButtonText("Withdraw to Alipay"))
            .build();
    private int balance = 5000;
    private boolean weChatBound;
    /** newest first */
    private final List<WithdrawRecord> records = new ArrayList<>();
    private final List<String> events = new ArrayList<>();
    /** group 1's envelopes, newest first */
    private final List<HongBao> hongBaos = new ArrayList<>();
    private final Set<Integer> grabbed = new HashSet<>();

    {
        int now = (int) (System.currentTimeMillis() / 1000);
        hongBaos.add(HongBao.newBuilder().setId(1).setName("Morning envelope").setContent("Good morning, readers!")
                .setPusher(user(2, "Editor")).setPublishTime(now - 3 * 3600)
                .addResults(result("Ann", HongBaoResult.RewardType.MONEY, 120, HongBaoResult.RankType.fastest))
                .addResults(result("Bob", HongBaoResult.RewardType.MONEY, 520, HongBaoResult.RankType.highest))
                .addResults(result("Cat", HongBaoResult.RewardType.GOLD, 888, HongBaoResult.RankType.luckiest)).build());
    }

    public HeadlineServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::page);
        server.createContext("/api/", this::api);
        server.start();
    }

    private void api(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        ApiResponse answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath().substring("/api/".length()), body);
        }
        reply(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.toByteArray());
    }

    private ApiResponse answer(String name, byte[] body) throws IOException {
        switch (name) {
            case "session":
                return ok(UserSession.newBuilder().setCashInfo(cashInfo).setShareInfo(ShareInfo.newBuilder()
                        .setEventParams("uid=1").setChooserTitle("Share to")).build());
            case "user":
                return ok(UserProfile.newBuilder().setUid(1).setBalance(balance).setWeChatBound(weChatBound).build());
            case "config":
                return ok(AppData.AppConfig.newBuilder().setViewUrl(AppData.HongBaoInfoDetail.newBuilder()
                        .setHongBaoResult("rank.html?id={id}").build().toByteString()).build());
            case "hongbao/list":
                HongBaoListRequest list = HongBaoListRequest.parseFrom(body);
                return ok(HongBaoList.newBuilder().addAllHongBaos(list.getGroupId() == 1 ? hongBaos : new ArrayList<>()).build());
            case "hongbao/least":
                HongBaoLeast.Builder least = HongBaoLeast.newBuilder();
                HongBaoLeastRequest leastRequest = HongBaoLeastRequest.parseFrom(body);
                if (leastRequest.getGroupId() == 1 && leastRequest.getLeastId() < hongBaos.get(0).getId()) {
                    least.setHongBao(hongBaos.get(0));
                }
                return ok(least.build());
            case "hongbao/grab":
                return ok(grab(QiangHongBaoRequest.parseFrom(body).getHongBaoId()));
            case "withdraw":
                WithdrawRequest request = WithdrawRequest.parseFrom(body);
                return withdraw(request.getMethod(), request.getAmount(), request.getAccount(), request.getRealName());
            case "withdraw/records":
                int page = Math.max(1, WithdrawRecordsRequest.parseFrom(body).getPage());
                int from = Math.min(records.size(), (page - 1) * PAGE_SIZE);
                int to = Math.min(records.size(), from + PAGE_SIZE);
                return ok(WithdrawRecords.newBuilder().addAllRecords(records.subList(from, to))
                        .setHasMore(to < records.size()).build());
            case "share":
                return ok(share(ShareQuery.parseFrom(body)));
            case "event":
                events.add(new String(body, "UTF-8"));
                return ok(Empty.getDefaultInstance());
            default:
                return null;
        }
    }

    private static ApiResponse ok(MessageLite data) {
        return ApiResponse.newBuilder().setData(ByteString.copyFrom(data.toByteArray())).build();
    }

    private static ApiResponse error(int code, String message) {
        return ApiResponse.newBuilder().setCode(code).setMessage(message).build();
    }

    /**
     * Checks the method's rules and the balance, takes the amount off and adds a pending record.
     */
    public synchronized ApiResponse withdraw(WithdrawChannel.WithdrawMethod method, int amount, String account, String realName) {
        WithdrawChannel channel = cashInfo.getChannels(method.getNumber());
        if (method == WithdrawChannel.WithdrawMethod.wechat && !weChatBound) {
            return error(-101, "Bind WeChat to your account before withdrawing to it.");
        }
        if (method == WithdrawChannel.WithdrawMethod.alipay && (account.trim().isEmpty() || realName.trim().isEmpty())) {
            return error(-103, "An Alipay account and real name are needed.");
        }
        if (!channel.getAmountsList().contains(amount)) {
            return error(-102, "This amount can't be withdrawn.");
        }
        if (amount > balance) {
            return error(-100, "Your balance is too low.");
        }
        balance -= amount;
        records.add(0, WithdrawRecord.newBuilder().setIcon(channel.getIcon()).setTitle("Withdraw to " + channel.getName())
                .setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())).setMoney(amount)
                .setStatus(WithdrawRecord.RecordStatus.newBuilder().setText("Processing").setTextColor("#FF9800"))
                .setShareType(method == WithdrawChannel.WithdrawMethod.wechat ? 1 : 2)
                .setShareId("r" + (records.size() + 1)).build());
        return ok(Empty.getDefaultInstance());
    }

    /**
     * The back office turns a withdrawal down: its record shows the reason and the amount goes back.
     */
    public synchronized void reject(String shareId, String reason) {
        for (int i = 0; i < records.size(); i++) {
            WithdrawRecord record = records.get(i);
            if (record.getShareId().equals(shareId)) {
                balance += record.getMoney();
                records.set(i, record.toBuilder().setStatus(WithdrawRecord.RecordStatus.newBuilder().setText(reason)
                        .setException(true).setTextColor("#FFFFFF").setBackgroundColor("#D32F2F")).build());
            }
        }
    }

    private static HongBaoUser user(long uid, String nickname) {
        return HongBaoUser.newBuilder().setUid(uid).setNickname(nickname).build();
    }

    private static HongBaoResult result(String nickname, HongBaoResult.RewardType type, int amount, HongBaoResult.RankType rank) {
        HongBaoResult.Builder result = HongBaoResult.newBuilder().setUser(user(0, nickname)).setRewardType(type).setRankType(rank);
        return (type == HongBaoResult.RewardType.MONEY ? result.setMoney(amount) : result.setGold(amount)).build();
    }

    /**
     * Group 1, as the app gets it from its callers: its rounds start one and two hours from now.
     */
    public HongBaoGroup group() {
        int now = (int) (System.currentTimeMillis() / 1000);
        return HongBaoGroup.newBuilder().setId(1).setName("Reading rewards").setServerTime(now)
                .addStartTimes(now + 3600).addStartTimes(now + 7200).setToastDelay(2000).build();
    }

    /**
     * An editor publishes an envelope to group 1.
     */
    public synchronized HongBao publish(String name, String content) {
        HongBao hongBao = HongBao.newBuilder().setId(hongBaos.get(0).getId() + 1).setName(name).setContent(content)
                .setPusher(user(2, "Editor")).setPublishTime((int) (System.currentTimeMillis() / 1000)).build();
        hongBaos.add(0, hongBao);
        return hongBao;
    }

    /**
     * One grab per envelope: the first gets an amount (and a page to share it from), a second may not.
     */
    private QiangHongBaoResponse grab(int id) {
        if (!grabbed.add(id)) {
            return QiangHongBaoResponse.newBuilder().setCode(-101).setMsg("You have grabbed this envelope already.").build();
        }
        int amount = 100 + id * 11;
        balance += amount;
        return QiangHongBaoResponse.newBuilder().setMsg(String.format("You got %.2f yuan!", amount / 100f))
                .setRedirect(true).setRedirectUrl("share.html?id=hb" + id).build();
    }

    /** The back office sets the channels that withdrawals may use. */
    public synchronized void channels(WithdrawChannel... channels) {
        cashInfo = cashInfo.toBuilder().clearChannels().addAllChannels(Arrays.asList(channels)).build();
    }

    public synchronized void bindWeChat() {
        weChatBound = true;
    }

    public synchronized int balance() {
        return balance;
    }

    public synchronized List<String> events() {
        return new ArrayList<>(events);
    }

    /** Share type 1 answers with the share bar, any other with content for the share sheet. */
    private ShareResult share(ShareQuery query) {
        String page = "share.html?id=" + query.getShareId();
        if (query.getShareType() == 1) {
            return ShareResult.newBuilder().setSpec(ShareSpec.newBuilder().setTitle("Share your withdrawal")
                    .addTargets(ShareSpec.Target.newBuilder().setName("Poster").setRoute(RouteBuilder.newBuilder()
                            .setPage(RoutePage.web).setUrl(page)))).build();
        }
        return ShareResult.newBuilder().setRequest(ShareRequest.newBuilder().setTitle("My withdrawal")
                .setText("I just withdrew my reading rewards.").setUrl(url() + page)).build();
    }

    /** The base URL, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Path file = PAGES.resolve(path.equals("/") ? "index.html" : path.substring(1)).normalize();
        if (file.startsWith(PAGES) && Files.isRegularFile(file)) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            reply(exchange, 200, Files.readAllBytes(file));
        } else {
            reply(exchange, 404, ("no page " + path).getBytes("UTF-8"));
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
