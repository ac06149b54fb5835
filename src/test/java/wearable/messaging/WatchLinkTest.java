package wearable.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.StandInWatch;
import com.google.android.gms.wearable.Wearable;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.watchface.ResultCallback;
import app.watchface.WearUtils;

@RunWith(RobolectricTestRunner.class)
public class WatchLinkTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInWatch watch;

    /** Keeps what the messaging layer hands back: the reply, or a failure (onStart). */
    static final class Reply<T> extends ResultCallback<T> {
        T result;
        int failures;

        @Override
        public void onStart() {
            failures++;
        }

        @Override
        public void onResult(T result) {
            this.result = result;
        }
    }

    @Before
    public void pairWatch() {
        watch = StandInWatch.reset();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void requestGetsTheWatchsTypedReply() {
        // The null third argument gives this client no connection-failure handler.
        MessageClient client = new MessageClient(context, watch.getId(), null);
        Reply<ValueMap> screen = new Reply<>();
        // Two sends are queued before idling. Setting AMBIENT_BRIGHTNESS to 7 and reading it back
        // afterwards shows the watch stored it.
        client.sendMessage("/get_screen_details", null, screen);
        ValueMap setting = new ValueMap();
        setting.put(3, "AMBIENT_BRIGHTNESS");
        setting.put(4, 7);
        client.sendMessage("/set_int_settings", setting, new Reply<Integer>());
        idle();
        Reply<Integer> brightness = new Reply<>();
        client.sendMessage("/get_int_settings", "AMBIENT_BRIGHTNESS", brightness);
        idle();

        // Key 5 of the screen details must hold 450, and the screen must report round.
        assertEquals(450, screen.result.getInt(5, 0));
        assertTrue(screen.result.isRound());
        assertEquals(Integer.valueOf(7), brightness.result);
    }

    @Test
    public void failureGoesToTheErrorCallbackElseToOnStart() {
        // A one-element array so the lambda can increment the count.
        int[] connectionFailures = {0};
        MessageClient withHandler = new MessageClient(context, watch.getId(), () -> connectionFailures[0]++);
        MessageClient without = new MessageClient(context, watch.getId(), null);
        watch.silent = true;
        Reply<Integer> handled = new Reply<>();
        Reply<Integer> unhandled = new Reply<>();
        withHandler.sendMessage("/get_msg_version", null, handled);
        without.sendMessage("/get_msg_version", null, unhandled);
        // After 9 seconds of silence neither client has failed yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(0, connectionFailures[0] + unhandled.failures);

        // One more second, 10 in all, passes the timeout. The client with a handler reports only
        // through it and never calls onStart, while the client without one calls onStart once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, connectionFailures[0]);
        assertEquals(0, handled.failures);
        assertEquals(1, unhandled.failures);

        // A watch that is gone: the send itself fails.
        watch.unpair();
        Reply<Integer> unsent = new Reply<>();
        // Unlike the silent case, this send fails at once, so plain idling without waiting out the
        // timeout is enough.
        without.sendMessage("/get_msg_version", null, unsent);
        idle();
        assertEquals(1, unsent.failures);
    }

    @Test
    public void replyOfAnotherVersionFailsExceptTheVersionCheck() {
        MessageClient client = new MessageClient(context, watch.getId(), null);
        // Version 18 is answered as such to the version request. The screen request must fail once
        // and leave its result null.
        watch.version = 18;
        Reply<Integer> version = new Reply<>();
        Reply<ValueMap> screen = new Reply<>();
        client.sendMessage("/get_msg_version", null, version);
        client.sendMessage("/get_screen_details", null, screen);
        idle();

        assertEquals(Integer.valueOf(18), version.result);
        assertEquals(0, version.failures);
        assertNull(screen.result);
        assertEquals(1, screen.failures);
    }

    @Test
    public void fileSentOverAChannelArrivesWhole() throws Exception {
        File file = new File(context.getFilesDir(), "bg.jpg");
        // 100000 bytes with only the last one set to 7, so a truncated copy or a lost tail byte
        // would not match.
        byte[] image = new byte[100000];
        image[99999] = 7;
        Files.write(file.toPath(), image);
        ChannelSession session = new ChannelSession(context, watch.getId(), null);
        Reply<Integer> sent = new Reply<>();

        // ChannelOpenCallback takes the opened channel, streams the file's contents, and reports 1
        // through sent.
        session.channelClient.openChannel(session.key, ChannelSession.BG_IMAGE_PATH)
                .addOnCompleteListener(new ChannelOpenCallback(session, Uri.fromFile(file), sent));
        idle();

        assertArrayEquals(image, watch.background);
        assertEquals(Integer.valueOf(1), sent.result);
    }

    @Test
    public void senderAnswersARequestFromTheWatch() {
        ArrayList<MessageEvent> requests = new ArrayList<>();
        // Collects the messages that arrive from the watch, so its request can be wrapped below.
        Wearable.getMessageClient(context).addListener(requests::add);
        watch.send(context, "/phone_state", "battery");
        idle();
        MsgRequest request = new MsgRequest(requests.get(0));
        MsgRequest.Message<String> asked = WearUtils.deserialize(request.message);

        // Answers with the request's own id and the data 80.
        new MessageSender(context).send(request, new MsgRequest.Message<>(asked.getRequestId(), 80));
        idle();

        MessageEvent answer = watch.received.get(0);
        MsgRequest.Message<Integer> reply = WearUtils.deserialize(answer.getData());
        assertEquals("/phone_state", answer.getPath());
        assertEquals(asked.getRequestId(), reply.getRequestId());
        // The reply must carry the response flag as well as the same id and path.
        assertTrue(reply.isResponse());
        assertEquals(Integer.valueOf(80), reply.getData());
    }

    @Test
    public void replyAfterTheTimeoutIsNotDeliveredToo() {
        MessageClient client = new MessageClient(context, watch.getId(), null);
        watch.silent = true;
        Reply<Integer> version = new Reply<>();
        client.sendMessage("/get_msg_version", null, version);
        // Ten silent seconds pass the timeout, giving exactly one failure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, version.failures);

        // The watch answers the same request late.
        watch.silent = false;
        // Resends the original request bytes from the watch's side as a late answer to the already
        // failed request.
        Wearable.getMessageClient(context).sendMessage(watch.getId(), "/get_msg_version", watch.received.get(0).getData());
        idle();

        // The timed-out callback must receive no result.
        assertNull(version.result);
    }
}
