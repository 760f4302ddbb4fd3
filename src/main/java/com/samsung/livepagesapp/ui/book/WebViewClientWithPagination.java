/*
 * A WebViewClient that, after each page load, injects a set of JavaScript functions into the page
 * and starts its paged layout. The scripts report back through an object the page must expose as
 * window.javascriptAccessor: page-count details, resize events, body clicks, the first paragraph
 * at the left edge, and element rectangles. Separately, onUrlClick and isTapCanBeProceed share a
 * timestamp, which lets a caller tell whether a tap came within one second of a link click.
 */
package com.samsung.livepagesapp.ui.book;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWithPagination extends WebViewClient {


    /**
     * Time of the last link click in milliseconds. Starting at 0 means taps are allowed until the
     * first click.
     */
    private long lastTimeUrlClicked = 0;
    private static final long lastTimeUrlClickedThreshold = 1000;

    /**
     * Records the click time only; it does not handle the URL itself.
     */
    protected void onUrlClick(String url){
        lastTimeUrlClicked = System.currentTimeMillis();
    }


    // Injects the pagination and lookup helper scripts into the loaded page
    @Override
    public void onPageFinished(final WebView view, String url){
        super.onPageFinished(view, url);

        // initialize sets the body to one screen height and pageCount screen widths, with that
        // many zero-gap columns, so each column is one page. pageCount is floor(fullH/ourH)+1: a
        // body 2500 px tall in an 800 px window gives floor(3.125)+1 = 4 pages and a width of 4 ×
        // innerWidth, while exactly 1600 px gives 3. The function reports these numbers and
        // innerWidth to jsOnPagesCreated.
        view.loadUrl("javascript:function initialize() { var d = document.getElementsByTagName('body')[0];"+
                "var ourH = window.innerHeight; var ourW = window.innerWidth; var body = document.body; \n" +
                "var html = document.documentElement;\n" +
                "var height = Math.max( body.scrollHeight, body.offsetHeight, html.clientHeight, html.scrollHeight, html.offsetHeight );\n" +
                "var fullH = d.offsetHeight; var pageCount = Math.floor(fullH/ourH)+1;" +
                "var currentPage = 0; var newW = pageCount*ourW; d.style.height = ourH+'px';" +
                "d.style.width = newW+'px';" +
                "d.style.webkitColumnGap = '0px'; d.style.margin = 0; d.style.webkitColumnCount = pageCount;"+
                "d.style.columnFill = 'auto';" +
                "window.javascriptAccessor.jsOnPagesCreated('height:'+height+' fullH:'+fullH+' ourW:'+ourW+' ourH:'+ourH+' pages'+pageCount+" +
                "' webkitColumnCount:'+d.style.webkitColumnCount, window.innerWidth);" +
                "}");

        // The window and document resize handlers both forward to jsOnResize; the function is
        // defined here and invoked on the next line.
        view.loadUrl("javascript:function setContentResizeCallbacks(){\n" +
                "    window.onresize = function(e){" +
                "\n       window.javascriptAccessor.jsOnResize();    };\n" +
                "    var body = document.body;" +
                "    document.onresize=function(e){" +
                "\n       window.javascriptAccessor.jsOnResize();" +
                "\n    };\n" +
                "}\n");

        view.loadUrl("javascript:setContentResizeCallbacks()");

        // Every div gets a click handler that only logs. The body handler passes the click target,
        // converted to a string, to jsOnClick.
        view.loadUrl("javascript:function jsInitClicks(){" +
                "    var elements = document.getElementsByTagName(\"div\");" +
                "\n    for(var i=0; i<elements.length; i++){" +
                "\n        elements[i].onclick = function(e){" +
                "               var target = e.target;" +
                "               if(e==undefined || e.target==null)" +
                "                       target = \"\";" +
                "               console.log(e.target);" +
                "           };" +
                "\n    }" +
                "    document.body.onclick = function(e){" +
                "          var target = e.target;" +
                "          if(e==undefined || e.target==null)" +
                "                     target = \"\";" +
                "           console.log(e.target);" +
                "           window.javascriptAccessor.jsOnClick(\"\"+e.target);" +
                "    };" +
                "\n}");

        view.loadUrl("javascript:jsInitClicks()");

        // Defined but not run in this callback, this function probes the element at half the
        // window width and 15% of its height and reports it to jsOnGetElementOnPage. For a 1080 ×
        // 800 window that point is x 540, y 120.
        view.loadUrl("javascript:function jsInitFinder(){" +
                "       var ourW = window.innerWidth;" +
                "       var positionY = window.innerHeight*0.15;" +
                "        var positionX = ourW/2;" +
                "       var element = document.elementFromPoint(positionX, positionY);\n" +
                "       window.javascriptAccessor.jsOnGetElementOnPage('element:'+element+' X:'+positionX+' Y:'+positionY);" +
                "}");

        // initialize runs 20 ms later through the view's message queue, unlike the resize and
        // click setup, which run right away.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.loadUrl("javascript:initialize()");
            }
        }, 20);

        // findText scans elements with ids p+minId through p+maxId, reports the innerHTML of the
        // first one whose left edge is at 0, then stops. Missing ids are skipped, and if no
        // element sits at 0, nothing is reported.
        view.loadUrl("javascript:function findText(minId, maxId){\n" +
                "for(var i=minId; i<=maxId; i++){\n" +
                "    var p = document.getElementById('p'+i);\n" +
                "    if(p!=null){\n" +
                "        var br = p.getBoundingClientRect();\n" +
                "        var data = 'Top:'+br.top+', Left:'+br.left+', Right:'+br.right+', Bottom:'+br.bottom;" +
                "         if(br.left==0){ \n" +
                "           window.javascriptAccessor.jsOnGetFirstElementOnPage(p.innerHTML);" +
                "           break;" +
                "        }" +
                "    }\n" +
                "}\n" +
                "}\n");


        // Returns the rectangle as a string instead of calling back. An unknown id yields -1 for
        // all four edges, with ourW still filled in.
        view.loadUrl("javascript:function findElementVisibleRect(elementId){\n" +
                "    var ourW = window.innerWidth;" +
                "    var p = document.getElementById(elementId);\n" +
                "    if(p!=null){\n" +
                "        var br = p.getBoundingClientRect();\n" +
                "        var data = '{ourW:'+ourW+', top:'+br.top+', left:'+br.left+', right:'+br.right+', bottom:'+br.bottom+' }';\n" +
                "        return data;" +
                "    }\n" +
                "    return '{ourW:'+ourW+', top:-1, left:-1, right:-1, bottom:-1}';\n" +
                "}\n");

        // Performs the same rectangle lookup but delivers the result through
        // jsOnGetElementVisibleRect, with the same -1 result for an unknown id.
        view.loadUrl("javascript:function findElementVisibleRectOld(elementId){\n" +
                "    var ourW = window.innerWidth;" +
                "    var p = document.getElementById(elementId);\n" +
                "    if(p!=null){\n" +
                "        var br = p.getBoundingClientRect();\n" +
                "        var data = '{ourW:'+ourW+', top:'+br.top+', left:'+br.left+', right:'+br.right+', bottom:'+br.bottom+' }';\n" +
                "        window.javascriptAccessor.jsOnGetElementVisibleRect(data);\n" +
                "        return;" +
                "     }\n" +
                "    window.javascriptAccessor.jsOnGetElementVisibleRect('{ourW:'+ourW+',top:-1, left:-1, right:-1, bottom:-1}');\n" +
                "}\n");

        // Performs the same lookup again and reports the result to jsOnFindLastVisibleTextOnPage.
        view.loadUrl("javascript:function jsFindLastVisibleTextOnPage(elementId){\n" +
                "    var ourW = window.innerWidth;" +
                "    var p = document.getElementById(elementId);\n" +
                "    if(p!=null){\n" +
                "        var br = p.getBoundingClientRect();\n" +
                "        var data = '{ourW:'+ourW+', top:'+br.top+', left:'+br.left+', right:'+br.right+', bottom:'+br.bottom+' }';\n" +
                "        window.javascriptAccessor.jsOnFindLastVisibleTextOnPage(data);\n" +
                "        return;" +
                "     }\n" +
                "    window.javascriptAccessor.jsOnFindLastVisibleTextOnPage('{ourW:'+ourW+',top:-1, left:-1, right:-1, bottom:-1}');\n" +
                "}\n");

    }


    /**
     * True only when more than 1000 ms have passed since the last onUrlClick; at exactly 1000 ms
     * it still returns false.
     */
    public boolean isTapCanBeProceed() {
        return System.currentTimeMillis() - lastTimeUrlClicked > lastTimeUrlClickedThreshold;
    }
}
