/*
 * A pop-up that shows reference content as HTML in a WebView, with a close button and a loading
 * indicator. initUI inflates the layout, prepares the WebView, wires the close button to
 * fireOnClose and hides the indicator. setContent passes the text through
 * BookUtils.prepareRefBody, loads the result and hides the indicator. clear shows the indicator
 * again until the next setContent.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.custom.PoUpFrameLayout;

public class RefContentPopUpWithWebView extends PoUpFrameLayout {

    private android.webkit.WebView webView;
    private WebViewClient webViewClient;


    /**
     * The loading indicator and close button may be absent from the layout, so every use checks
     * them for null.
     */
    private View wait = null;
    private View closer = null;

    public RefContentPopUpWithWebView(Context context) {
        super(context);
    }

    public RefContentPopUpWithWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefContentPopUpWithWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initUI() {

        inflate(getContext(), R.layout.book_reader_ref_popup_frame_with_webview, this);

        // Called right after inflation because it looks up the WebView among the inflated
        // children.
        initWebView();

        wait = findViewById(R.id.popup_content_text_view_loader);

        closer = findViewById(R.id.popup_close_btn);
        if(closer!=null)
            closer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnClose();
                }
            });

        // The pop-up starts with the indicator hidden.
        hideWait();
    }

    private void initWebView(){
        webView = (android.webkit.WebView)findViewById(R.id.content_view);
        webView.setHorizontalScrollBarEnabled(false);

        // On each page finish, this client defines an initialize function that splits the body
        // into columns, then runs it through postDelayed on the WebView.
        webViewClient = new WebViewClient(){

            @Override
            public void onPageFinished(final android.webkit.WebView view, String url){
                super.onPageFinished(view, url);

                int w = getMeasuredWidth();
                int h = getMeasuredHeight();

                // Lays the body out in columns, one per screen-sized page
                view.loadUrl("javascript:function initialize() { var d = document.getElementsByTagName('body')[0];"+
                        "var ourH = window.innerHeight; var ourW = window.innerWidth; var body = document.body; \n" +
                        "var html = document.documentElement;\n" +
                        "var height = Math.max( body.scrollHeight, body.offsetHeight, html.clientHeight, html.scrollHeight, html.offsetHeight );\n" +
                        "var fullH = d.offsetHeight; var pageCount = Math.floor(fullH/ourH)+1;" +
                        "var currentPage = 0; var newW = pageCount*ourW; d.style.height = ourH+'px';" +
                        "d.style.width = newW+'px';" +
                        "d.style.webkitColumnGap = '0px'; d.style.margin = 0; d.style.webkitColumnCount = pageCount;" +
                        "window.javascriptAccessor.jsOnPagesCreated('height:'+height+' fullH:'+fullH+' ourW:'+ourW+' ourH:'+ourH+' pages'+pageCount+" +
                        "' webkitColumnCount:'+d.style.webkitColumnCount);" +
                        "}");

                // The call is posted to the view to run 20 ms later rather than made inline.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        view.loadUrl("javascript:initialize()");
                    }
                }, 20);
            }


        };

    }

    /**
     * A null base URL and an empty history URL are passed, so the prepared HTML is loaded as
     * in-memory data in UTF-8.
     */
    public void setContent(String msg){
        String data = BookUtils.prepareRefBody(getContext(), msg);
        webView.loadDataWithBaseURL(null, data, "text/html",  "utf-8", "");

        hideWait();
    }


    private void showWait(){
        if(wait!=null)
            wait.setVisibility(VISIBLE);
    }

    private void hideWait(){
        if(wait!=null)
            wait.setVisibility(GONE);
    }




    /**
     * Only shows the loading indicator; the WebView keeps its current page until setContent loads
     * new data.
     */
    public void clear() {

        showWait();

    }


}
