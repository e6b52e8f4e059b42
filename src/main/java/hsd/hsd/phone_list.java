package hsd.hsd;

// PLACEHOLDER: to be written
public class phone_list extends android.app.Activity {
}
