/*
 * Shows one web page: onCreateView borrows an X5FrgWebView from the WebViewCacheManager pool,
 * attaches this fragment's web and chrome clients and the JS bridge, wraps the view in a
 * FrameLayout and loads the "URL" argument. onDestroyView undoes this in reverse order, removing
 * the bridge and then handing the view back to the pool, so the two must stay paired.
 */
package com.ue.box.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ue.box.app.WebViewCacheManager;
import com.ue.box.x5.X5FrgWebChromeClient;
import com.ue.box.x5.X5FrgWebView;
import com.ue.box.x5.X5FrgWebViewClient;
import com.ue.box.x5.X5WebViewJSInterface;

/**
 * Shows the page given by the "URL" argument in an X5FrgWebView taken from the WebViewCacheManager
 * pool (handed back when the view goes). The page can call X5WebViewJSInterface.
 */
public class X5WebFragment extends BaseFragment {
    public static final String JS_INTERFACE_NAME = "X5WebViewJSInterface";

    private X5FrgWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = WebViewCacheManager.INSTANCE.obtain(requireActivity());
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new X5FrgWebViewClient(requireActivity(), webView));
        webView.setWebChromeClient(new X5FrgWebChromeClient(requireActivity(), webView));
        // Registered under JS_INTERFACE_NAME so that onDestroyView can remove it by the same name
        // before the view goes back to the pool.
        webView.addJavascriptInterface(X5WebViewJSInterface.getInstance(webView.getContext(), webView), JS_INTERFACE_NAME);
        FrameLayout layout = new FrameLayout(requireContext());
        layout.addView(webView);
        Bundle args = getArguments();
        String url = args == null ? null : args.getString("URL");
        // A missing or empty URL leaves the page blank instead of loading anything.
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.removeJavascriptInterface(JS_INTERFACE_NAME);
            WebViewCacheManager.INSTANCE.recycle(webView);
            // Cleared so that a second onDestroyView cannot recycle the same view twice.
            webView = null;
        }
        super.onDestroyView();
    }
}
