// Stand-in for the paired Wear OS watch (a device) that Play services' Wearable data layer reaches: an in-process
// watch with the app on it, answering each message the phone sends, as the watch app would, from the state it keeps.
// Tests may unpair it, pair another, take the app off it, change its message version or screen, or make it silent,
// and have it send the phone a request.
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.pelmetec.ralrenia.commons.data.FaceData;
import com.pelmetec.ralrenia.commons.utils.ValueMap;
import com.pelmetec.ralrenia.commons.utils.messaging.MsgRequest;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import app.watchface.WearUtils;

public final class StandInWatch implements Node {
    /** The phone itself, as NodeClient.getLocalNode gives it. */
    static final Node PHONE = new Node() {
        public String getId() {
            return "phone";
        }

        public String getDisplayName() {
            return "Phone";
        }

        public boolean isNearby() {
            return true;
        }
    };

    /** The watches paired with the phone, in pairing order. */
    public static final ArrayList<StandInWatch> paired = new ArrayList<>();
    static final ArrayList<MessageClient.OnMessageReceivedListener> messageListeners = new ArrayList<>();
    static final HashMap<CapabilityClient.OnCapabilityChangedListener, Runnable> capabilityListeners = new HashMap<>();
    static final ArrayList<ChannelClient.ChannelCallback> channelCallbacks = new ArrayList<>();

    static {
        reset();
    }

    private final String id;
    private final String name;
    boolean appInstalled = true;
    /** A silent watch takes messages but answers none. */
    public boolean silent;
    public int version = 19;
    public int width = 450;
    public int height = 450;
    public boolean round = true;
    public int liveFaceId = 5;
    /** Face settings the phone stored on the watch, by face id. */
    public final HashMap<Integer, Serializable> faces = new HashMap<>();
    public Serializable previewFace;
    public final HashMap<String, Object> settings = new HashMap<>();
    /** The last background image a channel brought. */
    public byte[] background;
    /** Every message the watch took, requests and answers. */
    public final ArrayList<MessageEvent> received = new ArrayList<>();

    private StandInWatch(String id, String name) {
        this.id = id;
        this.name = name;
        settings.put("AMBIENT_BRIGHTNESS", 5);
        settings.put("HIDE_COMP_AMBIENT", false);
        settings.put("GRAYSCALE_AMBIENT", false);
    }

    /** Back to one watch, freshly paired, with no one listening; returns it. */
    public static StandInWatch reset() {
        paired.clear();
        messageListeners.clear();
        capabilityListeners.clear();
        channelCallbacks.clear();
        return pair("4f1c2a7e", "Wear OS watch");
    }

    public static StandInWatch pair(String id, String name) {
        StandInWatch watch = new StandInWatch(id, name);
        paired.add(watch);
        capabilityChanged();
        return watch;
    }

    public void unpair() {
        paired.remove(this);
        capabilityChanged();
    }

    /** Without the app the watch stays connected but advertises no capability and answers nothing. */
    public void setAppInstalled(boolean installed) {
        appInstalled = installed;
        capabilityChanged();
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isNearby() {
        return true;
    }

    /** The watch's settings of a face: those stored, else the face's defaults. */
    public Serializable face(int id) {
        return faces.containsKey(id) ? faces.get(id) : new FaceData(id);
    }

    /**
     * A request of the watch's own to the phone, heard by the phone's listeners and by the app's service declared for
     * MESSAGE_RECEIVED, started with it as Play services starts it; the phone's answer lands in received. Returns the
     * request's id.
     */
    public long send(Context phone, String path, Serializable data) {
        MsgRequest.Message request = new MsgRequest.Message(new Random().nextLong(), data);
        deliver(path, request);
        Intent intent = new Intent(WearableListenerService.MESSAGE_RECEIVED, Uri.parse("wear://" + id + path))
                .setPackage(phone.getPackageName());
        for (ResolveInfo service : phone.getPackageManager().queryIntentServices(intent, 0)) {
            phone.startService(new Intent(intent).setClassName(phone, service.serviceInfo.name)
                    .putExtra("data", WearUtils.serialize(request)));
        }
        return request.getRequestId();
    }

    static StandInWatch find(String nodeId) {
        for (StandInWatch watch : paired) {
            if (watch.id.equals(nodeId)) {
                return watch;
            }
        }
        return null;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static void capabilityChanged() {
        for (Runnable listener : capabilityListeners.values()) {
            post(listener);
        }
    }

    void receive(String path, byte[] bytes) {
        received.add(new Event(path, PHONE.getId(), bytes));
        MsgRequest.Message request = WearUtils.deserialize(bytes);
        if (!appInstalled || silent || request.isResponse()) {
            return;
        }
        Object data = request.getData();
        Object reply = 1;
        try {
            switch (path) {
                case "/get_msg_version":
                    reply = version;
                    break;
                case "/get_screen_details":
                    ValueMap screen = new ValueMap();
                    screen.put(5, width);
                    screen.put(6, height);
                    screen.put(7, round);
                    reply = screen;
                    break;
                case "/get_live_renderer":
                    reply = face(liveFaceId);
                    break;
                case "/get_renderers":
                    ArrayList<Serializable> all = new ArrayList<>();
                    for (int faceId = 1; faceId <= 21; faceId++) {
                        all.add(face(faceId));
                    }
                    reply = all;
                    break;
                case "/get_renderer":
                    reply = face((Integer) data);
                    break;
                case "/set_live_renderer":
                case "/set_renderer":
                    liveFaceId = ((FaceData) data).getFaceId();
                    faces.put(liveFaceId, (Serializable) data);
                    break;
                case "/set_preview_renderer":
                    previewFace = (Serializable) data;
                    break;
                case "/get_int_settings":
                case "/get_bool_settings":
                    reply = settings.get(data);
                    break;
                case "/set_int_settings":
                case "/set_bool_settings":
                    settings.put((String) ((ValueMap) data).get(3), ((ValueMap) data).get(4));
                    break;
                case "/choose_comp":
                case "/refresh_phone_battery_level":
                    break;
                default:
                    return;
            }
            MsgRequest.Message answer = new MsgRequest.Message(request.getRequestId(), reply);
            answer.markResponse();
            field(MsgRequest.Message.class, "version").setInt(answer, version);
            deliver(path, answer);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Posts the message to the phone's listeners, as coming from this watch. */
    private void deliver(String path, MsgRequest.Message message) {
        MessageEvent event = new Event(path, id, WearUtils.serialize(message));
        post(() -> {
            for (MessageClient.OnMessageReceivedListener listener : new ArrayList<>(messageListeners)) {
                listener.onMessageReceived(event);
            }
        });
    }

    /** The watch app sets the wire classes' fields that the phone's copies have no setter for. */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    static final class Event implements MessageEvent {
        private final String path;
        private final String sourceNodeId;
        private final byte[] data;

        Event(String path, String sourceNodeId, byte[] data) {
            this.path = path;
            this.sourceNodeId = sourceNodeId;
            this.data = data;
        }

        public String getPath() {
            return path;
        }

        public String getSourceNodeId() {
            return sourceNodeId;
        }

        public byte[] getData() {
            return data;
        }
    }
}
