package hsd.hsd;

// PLACEHOLDER: to be written
public class net_pass extends android.app.Activity {
}
