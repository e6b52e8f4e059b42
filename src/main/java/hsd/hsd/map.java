package hsd.hsd;

// PLACEHOLDER: to be written
public class map extends android.app.Activity {
}
