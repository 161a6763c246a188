/*
 * Drives the app's chat features under Robolectric against a local XMPP server, with a second
 * Smack connection acting as the friend 1002 on another phone. setUp runs the server's start
 * script, resets the app's static state, boots the device, stores 1001's site and chat credentials
 * in preferences and signs the peer in, in that order, since the peer's login needs the server up.
 * Most tests call home() first, which waits until XXService has signed in, then act on one side
 * and check the other: messages, roster entries, room invitations, friend search, and the SMS
 * intent from the contact list. tearDown closes both the peer's and the app's connections.
 */
package android.cn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.cn.contacts.ContactBean;
import android.cn.search.SharedPreferencesclass;
import android.cn.zhiyou.ChatActivity;
import android.cn.zhiyou.GroupChatActivity;
import android.cn.zhiyou.ZhiyouSearchResultEx;
import android.cn.zhiyou.service.XXService;
import android.cn.zhiyou.smack.SmackImpl;
import android.cn.zhiyou.util.PreferenceUtils;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.ListView;

import device.Device;

import java.io.File;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import replacement.XmppAccounts;

/** Chat, friends, group rooms, friend search and SMS invitations, against prosody (stubs/xmpp). */
@RunWith(TestRunner.class)
public class ChatJobsTest {
	/**
	 * Bare JIDs on the app's own chat host: ME is where the peer sends messages and invitations,
	 * and FRIEND is the roster entry that friends() adds or removes.
	 */
	static final String ME = "1001@" + SmackImpl.XMPP_HOST, FRIEND = "1002@" + SmackImpl.XMPP_HOST;
	Application app;
	Device d;
	XMPPConnection peer; // 李四 (1002) on another phone

	@Before
	public void setUp() throws Exception {
		// The test stops here unless the start script exits with status 0, so no test runs without
		// the server.
		assertEquals(0, new ProcessBuilder("sh", "stubs/xmpp/start.sh").inheritIO().start().waitFor());
		AppState.fresh();
		d = Device.boot();
		app = RuntimeEnvironment.getApplication();
		// 张三 (1001) is signed in on this phone: site user id, chat account and password
		new SharedPreferencesclass(11, "1001", app);
		PreferenceUtils.setPrefString(app, "account", "1001");
		PreferenceUtils.setPrefString(app, "password", "123456");
		peer = connect("1002", "654321");
	}

	@After
	public void tearDown() {
		// Either may be null: setUp can fail before the peer connects, and the app's connection
		// exists only once a test has signed it in.
		if (peer != null) peer.disconnect();
		if (SmackImpl.mXMPPConnection != null) SmackImpl.mXMPPConnection.disconnect();
	}

	static XMPPConnection connect(String user, String password) throws Exception {
		// Uses the same host and port constants as the app, so both sides reach the same server;
		// every login here uses the resource "phone".
		XMPPConnection c = new XMPPConnection(new ConnectionConfiguration(SmackImpl.XMPP_HOST, SmackImpl.XMPP_PORT));
		c.connect();
		c.login(user, password, "phone");
		return c;
	}

	/** 张三's roster on the server, with or without 李四, before the app signs in. */
	static void friends(boolean with) throws Exception {
		// Signs in as 1001 directly and disconnects again before home(), so the app loads the
		// changed roster at its own sign-in.
		XMPPConnection me = connect("1001", "123456");
		Roster r = me.getRoster();
		if (with && r.getEntry(FRIEND) == null) r.createEntry(FRIEND, "李四", null);
		if (!with && r.getEntry(FRIEND) != null) r.removeEntry(r.getEntry(FRIEND));
		me.disconnect();
	}

	/** Opens the chat home, which starts and binds XXService; waits for the sign-in. */
	Device home() {
		d.open(".zhiyou.ZhiyouHomepage", null);
		until(() -> XXService.getInstance() != null && XXService.getInstance().isAuthenticated());
		return d.waitQuiet();
	}

	/** Lets the device run until the condition holds (at most 10 s). */
	void until(BooleanSupplier condition) {
		// Each round idles the main looper by 50 ms and sleeps 50 ms of real time so the network
		// threads can progress; 200 rounds give the 10 s.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			d.idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
			}
		}
		// The condition is checked once more after the loop, so a test whose condition becomes
		// true in the last round still passes.
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void messageShowsInRecentChatsAndChatScreen() throws Exception {
		home();
		Message m = new Message(ME, Message.Type.chat);
		m.setBody("晚上一起吃饭吗");
		peer.sendPacket(m);
		d.tap("title_three_text").waitFor("晚上一起吃饭吗").tap("晚上一起吃饭吗").waitFor("发送");
		assertTrue(d.top() instanceof ChatActivity);
		assertTrue(d.text().contains("晚上一起吃饭吗"));
		// The collector catches only packets that arrive after it exists, so it is made before the
		// reply is sent; nextResult(5000) gives null after 5 s, and the getBody call then fails
		// the test.
		PacketCollector got = peer.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
		d.type("chat_input", "好的").tap("chat_send_btn");
		assertEquals("好的", ((Message) got.nextResult(5000)).getBody());
	}

	@Test
	public void friendAddedFromInfoScreenIsListed() throws Exception {
		// Clears 李四 from the roster first, so the check below starts from a list without him.
		friends(false);
		home();
		assertFalse(d.text().contains("李四"));
		d.open(".zhiyou.NewZhiyouInfoActivity", new Intent().putExtra("uid", "1002").putExtra("friendName", "李四"))
				.tap("add_to_zhiyou_list_btn").tap("add_roster_ok_btn").back();
		d.waitFor("我的好友").tap("我的好友").waitFor("李四");
		assertTrue(d.text().contains("李四"));
	}

	@Test
	public void roomIsCreatedAndFriendInvited() throws Exception {
		friends(true);
		LinkedBlockingQueue<String> invited = new LinkedBlockingQueue<String>();
		// Registered before home(), so the invitation the app sends later is queued and read by
		// poll.
		MultiUserChat.addInvitationListener(peer, (c, room, inviter, reason, pw, msg) -> invited.add(room + " " + reason));
		home();
		// A random suffix gives each run a new room name on the server.
		String room = "team" + UUID.randomUUID().toString().substring(0, 8);
		d.open(".zhiyou.ZhiyouCreateMUC", null).type("zhiyou_create_muc_name_edit", room)
				.row("zhiyou_create_muc_friends_list", 0).tap("zhiyou_create_muc_btn");
		assertEquals(room + "@conference." + SmackImpl.XMPP_HOST + " 邀请你加入群聊", invited.poll(5, TimeUnit.SECONDS));
	}

	@Test
	public void groupRoomCarriesMessagesBetweenBoth() throws Exception {
		home();
		String room = "room" + UUID.randomUUID().toString().substring(0, 8) + "@conference." + SmackImpl.XMPP_HOST;
		MultiUserChat muc = new MultiUserChat(peer, room);
		muc.create("1002");
		muc.invite(ME, "来聊聊");
		d.tap("title_three_text").waitFor("来聊聊").tap("来聊聊");
		assertTrue(d.top() instanceof GroupChatActivity);
		// Waits until the app has joined the room as the second occupant; only then is the message
		// sent.
		until(() -> muc.getOccupantsCount() == 2);
		muc.sendMessage("大家好");
		d.waitFor("大家好");
		assertTrue(d.text().contains("大家好"));
		PacketCollector got = peer.createPacketCollector(new MessageTypeFilter(Message.Type.groupchat));
		d.type("chat_input", "你好").tap("chat_send_btn");
		Message m = (Message) got.nextResult(5000);
		// Group messages come from the room JID with the sender's nickname, here 1001.
		assertEquals(room + "/1001 你好", m.getFrom() + " " + m.getBody());
	}

	@Test
	public void friendSearchByKeywordAndByChatServer() throws Exception {
		home().tap("top_bar_right_btn").type("input_zhiyou_number", "李").tap("search_zhiyou_btn").waitFor("李四");
		assertTrue(d.top() instanceof ZhiyouSearchResultEx);
		assertTrue(d.text().contains("李四"));
		d.back().tap("按账号查找").type("input_zhiyou_number", "1002").tap("top_bar_right_btn").waitFor("李四"); // the account number the friend card shows
		assertTrue(d.top() instanceof ZhiyouSearchResultEx);
		assertTrue(d.text().contains("李四"));
		d.open(".zhiyou.ZhiyouSearchResult", new Intent().putExtra("keyword", "1002")).waitFor("1002").tap("1002");
		assertEquals("1002", d.top().getIntent().getStringExtra("uid"));
	}

	@Test
	public void contactListOffersSmsInvitation() {
		// Numbers run from 13800000010 for i = 0 to 13800000039 for i = 29.
		for (int i = 0; i < 30; i++) d.contact("联系人" + i, "138000000" + (10 + i)); // each is 邀请, 添加 or 已添加 at random
		ListView list = (ListView) d.open(".contacts.ContactsShowActivity", null).waitFor("添加").top().findViewById(R.id.contacts_list);
		int i = 0;
		while (((ContactBean) list.getAdapter().getItem(i)).getRelation() != 0) i++; // relation 0: not a user yet, "邀请"
		d.row("contacts_list", i);
		Intent sms = d.external.get(d.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + ((ContactBean) list.getAdapter().getItem(i)).getPhoneList().get(0), sms.getDataString());
	}
}
