package framework.app;

public class BaseActivity {
}
