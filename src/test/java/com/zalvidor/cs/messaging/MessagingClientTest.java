/*
 * Drives MessagingClient, its store and its controller against the stub host, with a fresh client
 * made in setUp for each test. Messages sent through the controller come back from the store as
 * threads and messages. Store callbacks may arrive on another thread, so they fill synchronized
 * lists that the test polls with await. The second test covers behaviour before and after
 * connect(), attachment status changes, and predefined messages written straight through the
 * content resolver. It also covers chat markers queued in a stub table and a server ping that
 * reports connection state.
 */
package com.zalvidor.cs.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.ConvergedServicesConnectionException;
import com.zalvidor.cs.content.Contract;
import com.zalvidor.cs.internal.messaging.MessagingContract;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.AddressFactory;
import com.zalvidor.cs.messaging.model.Attachment;
import com.zalvidor.cs.messaging.model.AttachmentPart;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.MessageThread;
import com.zalvidor.cs.messaging.model.PredefinedMessage;
import com.zalvidor.cs.messaging.model.QueuedChatMarker;
import com.zalvidor.cs.network.ConnectionState;
import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MessagingClientTest {

    /**
     * A user address and a static-group address. The group address yields a group-chat thread
     * below.
     */
    private final Address mBob = AddressFactory.createAddressUsingJidFormat("bob@agency.org", Address.TYPE_USER);
    private final Address mTeam = AddressFactory.createAddressUsingJidFormat("team@agency.org", Address.TYPE_STATIC_GROUP);
    private ContentResolver mResolver;
    private MessagingClient mClient;
    private MessagingStore mStore;
    private MessagingController mController;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        ConvergedServicesHost.install(app);
        mResolver = app.getContentResolver();
        mClient = ConvergedServices.newMessagingClient(app);
        mStore = mClient.getMessagingStore();
        mController = mClient.getMessagingController();
    }

    @Test
    public void storeListsUpdatesDeletesAndWatchesThreads() throws Exception {
        connect();
        // Callbacks may run off the test thread, so each list is synchronized and is read only
        // after polling with await.
        List<Message> updatedMessages = Collections.synchronizedList(new ArrayList<>());
        MessageUpdatedCallback messageCallback = updatedMessages::add;
        List<MessageThread> updatedThreads = Collections.synchronizedList(new ArrayList<>());
        ThreadUpdatedCallback threadCallback = updatedThreads::add;
        assertTrue(mStore.addMessageUpdatedCallback(messageCallback));
        // Adding the same callback a second time returns false, so a callback is registered at
        // most once.
        assertFalse(mStore.addMessageUpdatedCallback(messageCallback));
        assertTrue(mStore.addThreadUpdatedCallback(threadCallback));

        assertTrue(mController.sendMessage(mBob, "hello bob", 1, null));
        // The short sleeps keep the three sends from sharing a date, so the date orderings below
        // are fixed.
        Thread.sleep(2);
        assertTrue(mController.sendMessage(mTeam, "hello team", 2, null));
        Thread.sleep(2);
        assertTrue(mController.sendMessage(mBob, "again", 1, null));

        // Three sends make two threads, because both messages to the user share one thread.
        assertEquals(2, mStore.getThreads().size());
        List<MessageThread> threads = mStore.getThreadsSortedByDate("DESC");
        // "again" was sent last, so the user's thread sorts first in descending date order and
        // takes that body as its snippet.
        MessageThread bobThread = threads.get(0);
        assertEquals(mBob, bobThread.getAddress());
        assertEquals(2, bobThread.getMessageCount());
        assertEquals("again", bobThread.getSnippet());
        assertEquals(mTeam, threads.get(1).getAddress());
        assertEquals(MessageThread.CONVERSATION_TYPE_GROUP_CHAT, threads.get(1).getConversationType());
        assertEquals(Arrays.asList("hello bob", "again"), bodies(mStore.getMessagesSortedByDate(bobThread, "ASC")));
        assertEquals(Arrays.asList("again", "hello bob"), bodies(mStore.getMessagesSortedByDate(bobThread, "DESC")));
        assertEquals(1, mStore.getMessages(threads.get(1)).size());

        // The callbacks heard all three messages, in the order they were sent.
        await(() -> updatedMessages.size() == 3);
        assertEquals(Arrays.asList("hello bob", "hello team", "again"), bodies(updatedMessages));
        assertEquals(mTeam, updatedMessages.get(1).getAddress());

        // An incoming message leaves the thread unread.
        ContentValues unread = new ContentValues();
        // The threads table is written directly through the resolver to clear the read flag, as an
        // incoming message would.
        unread.put("read", 0);
        mResolver.update(ContentUris.withAppendedId(MessagingContract.Threads.CONTENT_URI, bobThread.getId()), unread, null, null);
        assertFalse(mStore.getThreadsSortedByDate("DESC").get(0).isRead());
        updatedThreads.clear();
        // setAsRead returns true, is visible at once in the next query, and later reaches the
        // thread callback as a read thread.
        assertTrue(mStore.setAsRead(bobThread));
        assertTrue(mStore.getThreadsSortedByDate("DESC").get(0).isRead());
        await(() -> !updatedThreads.isEmpty() && updatedThreads.get(updatedThreads.size() - 1).isRead());

        assertTrue(mStore.delete(bobThread));
        // Deleting the same thread again returns false. The thread's messages are gone along with
        // it.
        assertFalse(mStore.delete(bobThread));
        assertEquals(1, mStore.getThreads().size());
        assertEquals(0, mStore.getMessages(bobThread).size());

        assertTrue(mStore.removeMessageUpdatedCallback(messageCallback));
        // A second removal returns false, matching the duplicate add above.
        assertFalse(mStore.removeMessageUpdatedCallback(messageCallback));
        assertTrue(mStore.removeThreadUpdatedCallback(threadCallback));
        assertTrue(mController.sendMessage(mTeam, "unheard", 2, null));
        // The pause gives any callback for the "unheard" send time to arrive, so the count staying
        // at three shows it did not.
        Thread.sleep(50);
        assertEquals(3, updatedMessages.size());
    }

    @Test
    public void controllerSendsDownloadsAndQueuesThroughTheService() throws Exception {
        Attachment photo = Attachment.createAttachmentThumbnailPairForXmpp(
                "http://files.agency.org/up/abc", "http://files.agency.org/th/def", "photo.png");
        // While disconnected, sendMessage returns false and downloadAttachmentPart throws
        // ConvergedServicesConnectionException.
        assertFalse("sent while disconnected", mController.sendMessage(mBob, "see photo", 1, Collections.singletonList(photo)));
        try {
            mController.downloadAttachmentPart(photo.getAttachment());
            fail("downloaded while disconnected");
        } catch (ConvergedServicesConnectionException expected) {
            // expected
        }

        connect();
        assertTrue(mController.sendMessage(mBob, "see photo", 1, Collections.singletonList(photo)));
        // A null body with no attachments is refused with false, even while connected.
        assertFalse("an empty message was sent", mController.sendMessage(mBob, null, 1, null));
        Message sent = mStore.getMessages(mStore.getThreads().get(0)).get(0);
        assertEquals(1, sent.getAttachmentsCount());
        Attachment stored = mStore.getAttachments(sent).get(0);
        // Each part's sha1 is the last path segment of its URL: "abc" for the attachment and "def"
        // for the thumbnail.
        assertEquals("abc", stored.getAttachment().getSha1());
        assertEquals("def", stored.getThumbnail().getSha1());
        assertEquals(AttachmentPart.STATUS_SENT, stored.getAttachment().getStatus());
        // The attachment is read again from the store after the download to check that both parts
        // moved from STATUS_SENT to STATUS_DOWNLOADED.
        mController.downloadAttachment(stored);
        stored = mStore.getAttachments(sent).get(0);
        assertEquals(AttachmentPart.STATUS_DOWNLOADED, stored.getAttachment().getStatus());
        assertEquals(AttachmentPart.STATUS_DOWNLOADED, stored.getThumbnail().getStatus());

        // p1 has two targets and p2 has none. A message without targets comes back with an empty
        // list rather than null.
        insertPredefinedMessage("p1", 3, "On my way", "carol@agency.org", "dave@agency.org");
        insertPredefinedMessage("p2", 5, "Help");
        List<PredefinedMessage> predefined = mStore.getPredefinedMessages();
        assertEquals(2, predefined.size());
        assertEquals("On my way", predefined.get(0).getPdmText());
        assertEquals(Arrays.asList("carol@agency.org", "dave@agency.org"), predefined.get(0).getTargetSubscribersUris());
        assertEquals(Collections.emptyList(), predefined.get(1).getTargetSubscribersUris());
        // Sending a predefined message writes one message per target. The two targets add two
        // threads to the one already there, for three in all.
        mController.sendMessage(predefined.get(0));
        assertEquals(3, mStore.getThreads().size());
        // The two newest threads are the targets just written, each carrying the predefined text
        // and its value 3.
        for (MessageThread thread : mStore.getThreadsSortedByDate("DESC").subList(0, 2)) {
            Message message = mStore.getMessages(thread).get(0);
            assertEquals("On my way", message.getMessageBody());
            assertEquals(Integer.valueOf(3), message.getPdmValue());
        }

        mController.sendMessageDisplayedReceipt(sent);
        mController.sendMessageAcknowledgement(sent);
        List<QueuedChatMarker> markers = new ArrayList<>();
        // Queued markers are read back ordered by _id, which keeps the order in which they were
        // queued.
        try (Cursor c = mResolver.query(ConvergedServicesHost.QUEUED_CHAT_MARKERS_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                markers.add(QueuedChatMarker.fromCursor(c, c.getPosition()));
            }
        }
        assertEquals(2, markers.size());
        assertEquals(QueuedChatMarker.DISPLAYED, markers.get(0).getMarkerType());
        assertEquals(QueuedChatMarker.ACKNOWLEDGED, markers.get(1).getMarkerType());
        // The acknowledgement marker carries the sent message's server id as its stanza id.
        assertEquals(sent.getServerMessageId(), markers.get(1).getStanzaId());

        List<ConnectionState> states = new ArrayList<>();
        mClient.registerConnectionStateCallback(states::add);
        mController.pingMessageServer(RuntimeEnvironment.getApplication());
        // The state list is checked right after the ping with no waiting, so the ping delivers
        // CONNECTED to the callback before it returns.
        assertEquals(Collections.singletonList(ConnectionState.CONNECTED), states);
    }

    /**
     * Connecting finishes on the main looper, so the looper is drained before the client is
     * checked as connected.
     */
    private void connect() {
        mClient.connect();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mClient.isConnected());
    }

    /**
     * Writes one predefined-message row, then one target row per target, joined to it by the pdm
     * id.
     */
    private void insertPredefinedMessage(String pdmId, int value, String text, String... targets) {
        ContentValues row = new ContentValues();
        row.put(Contract.PreDefMessage.PDM_ID, pdmId);
        row.put(Contract.PreDefMessage.PDM_VALUE, value);
        row.put(Contract.PreDefMessage.PDM_TEXT, text);
        mResolver.insert(Contract.PreDefMessage.CONTENT_URI, row);
        for (String target : targets) {
            ContentValues targetRow = new ContentValues();
            targetRow.put(Contract.PreDefMessageTarget.PDM_ID, pdmId);
            targetRow.put(Contract.PreDefMessageTarget.IMW_URI, target);
            mResolver.insert(Contract.PreDefMessageTarget.CONTENT_URI, targetRow);
        }
    }

    private static List<String> bodies(List<Message> messages) {
        List<String> bodies = new ArrayList<>();
        for (Message message : messages) {
            bodies.add(message.getMessageBody());
        }
        return bodies;
    }

    /**
     * Polls the condition every 5 ms and fails once 5 seconds have passed without it holding.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("store callbacks not called");
            }
            Thread.sleep(5);
        }
    }
}
