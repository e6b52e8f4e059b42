package hsd.hsd;

// PLACEHOLDER: to be written
public class stu_cho_crs_sch extends android.app.Activity {
}
