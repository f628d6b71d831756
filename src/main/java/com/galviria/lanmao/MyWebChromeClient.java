package com.galviria.lanmao;

import android.webkit.WebChromeClient;

/**
 * 让网页的 alert、confirm 等对话框得以显示
 */
public class MyWebChromeClient extends WebChromeClient {
}
