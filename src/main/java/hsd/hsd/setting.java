package hsd.hsd;

// PLACEHOLDER: to be written
public class setting extends android.app.Activity {
}
