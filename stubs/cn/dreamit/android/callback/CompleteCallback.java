/*
 * Stand-in for cn.dreamit.android.callback.CompleteCallback, from a library of the vendor that is
 * not in the tree or on Maven Central. Written from its caller (OfflineHelper): told when the
 * offline package has been handled.
 */
package cn.dreamit.android.callback;

public interface CompleteCallback {
    void onComplete();
}
