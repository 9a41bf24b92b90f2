package wendu.dsbridge;

public class DWebView extends android.webkit.WebView { public DWebView(android.content.Context c){super(c);} }
