package com.dranevex.savingplus.feedback;

import android.content.Context;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.alibaba.sdk.android.feedback.util.IWxCallback;

import rx.Observable;
import rx.Subscriber;

public class UnreadCountFetcher implements Observable.OnSubscribe<Integer> {

    final Context context;

    public UnreadCountFetcher(Context context) {
        this.context = context;
    }

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        fetchUnreadCount(subscriber);
    }

    public void fetchUnreadCount(final Subscriber<? super Integer> subscriber) {
        FeedbackAPI.getFeedbackUnreadCount(context, null, new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                if (!subscriber.isUnsubscribed()) {
                    if (result.length > 0 && result[0] instanceof Integer) {
                        subscriber.onNext((Integer)result[0]);
                    } else {
                        subscriber.onNext(0);
                    }
                }
            }

            @Override
            public void onError(int code, String info) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(0);
                }
            }

            @Override
            public void onProgress(int progress) { }
        });
    }
}
