/*
 * Stand-in for Google Tag Manager's ContainerHolder: holds the container read from the app's
 * default container resource. Its status fails when that resource can't be read.
 */
package com.google.android.gms.tagmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * Status is fixed at construction by whether the default resource yields a first byte; its
 * contents are never parsed, and the stored listener is never called.
 */
public class ContainerHolder implements Result, Releasable {

    public interface ContainerAvailableListener {
        void onContainerAvailable(ContainerHolder containerHolder, String containerVersion);
    }

    private final Context context;
    private final int resourceId;
    private final Status status;
    private Container container;
    private ContainerAvailableListener listener;

    ContainerHolder(Context context, String containerId, int resourceId) {
        this.context = context;
        this.resourceId = resourceId;
        this.status = readable() ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR, "no default container");
        this.container = new Container(containerId);
    }

    private boolean readable() {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            return in.read() != -1;
        } catch (Exception e) {
            return false;
        }
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setContainerAvailableListener(ContainerAvailableListener listener) {
        this.listener = listener;
    }

    /** No newer container can be had here; the default one stays, and no listener is called. */
    public void refresh() {
    }

    @Override
    public void release() {
        container = null;
    }

    /** The load, already done: its callback runs on the main thread, as the real one does. */
    static class Loading extends PendingResult<ContainerHolder> {
        private final ContainerHolder holder;
        private boolean canceled;

        Loading(ContainerHolder holder) {
            this.holder = holder;
        }

        @Override
        public ContainerHolder await() {
            return holder;
        }

        @Override
        public ContainerHolder await(long time, TimeUnit unit) {
            return holder;
        }

        @Override
        public void cancel() {
            canceled = true;
        }

        @Override
        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void setResultCallback(final ResultCallback<? super ContainerHolder> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onResult(holder);
                    }
                }
            });
        }

        @Override
        public void setResultCallback(ResultCallback<? super ContainerHolder> callback, long time, TimeUnit unit) {
            // The time limit is ignored and the callback is simply posted, unlike Play services,
            // which reports a timeout status when no result comes in time.
            setResultCallback(callback);
        }
    }
}
