/*
 * Presenter base that holds a view reference and collects RxJava subscriptions, releasing both in
 * detachView.
 */
package com.tortetra.android.common.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter<V> {

    protected V view;
    protected CompositeDisposable disposables;


    protected void addDisposable(Disposable d) {
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        disposables.add(d);
    }

    private void disposeAll() {
        if (disposables != null) {
            // A disposed CompositeDisposable stays disposed, so any Disposable added later through
            // addDisposable is disposed at once.
            disposables.dispose();
            disposables.clear();
        }
    }

    protected void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
        disposeAll();
    }

    public BasePresenter(V view) {
        attachView(view);
    }

    public BasePresenter() {

    }
}
