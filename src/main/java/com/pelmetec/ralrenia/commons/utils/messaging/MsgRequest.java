/*
 * Copies the path, sending node id and payload bytes out of a Wearable MessageEvent when it is
 * constructed. It also nests a serializable Message envelope that carries a request id, a typed
 * payload, a fixed version number and a response flag.
 */
package com.pelmetec.ralrenia.commons.utils.messaging;

import com.google.android.gms.wearable.MessageEvent;

import java.io.Serializable;

public final class MsgRequest {
    public final String path;
    public final String clientId;
    public byte[] message;

    /**
     * All three values are read once here; path and clientId are final, while message can still be
     * reassigned.
     */
    public MsgRequest(MessageEvent requestData) {
        this.path = requestData.getPath();
        this.clientId = requestData.getSourceNodeId();
        this.message = requestData.getData();
    }

    @Override
    public final String toString() {
        return new StringBuilder("MsgRequest{path='").append(path).append('\'').append(", clientId='")
                .append(clientId).append('\'').append(", message=").append(message.toString()).append('}').toString();
    }

    public static class Message<T> implements Serializable {
        private static final long serialVersionUID = 6529685098267757699L;
        private final int version;
        private final long requestId;
        private final T data;
        private boolean isResponse;

        /**
         * Every envelope gets version 19 whatever the arguments. The cast to T is unchecked, so a
         * payload of the wrong type only fails where getData's result is used as T.
         */
        public Message(long requestId, Object data) {
            this.version = 19;
            this.data = (T) data;
            this.requestId = requestId;
        }

        public final T getData() {
            return data;
        }

        public final long getRequestId() {
            return requestId;
        }

        public final int getVersion() {
            return version;
        }

        public final boolean isResponse() {
            return isResponse;
        }

        public final void markResponse() {
            isResponse = true;
        }

        @Override
        public final String toString() {
            return new StringBuilder("Message{version=").append(version).append("requestId=").append(requestId)
                    .append(", data=").append(data).append('}').toString();
        }
    }
}
