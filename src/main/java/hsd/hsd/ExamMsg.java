/*
 * Plain holder for three title and message pairs filled by ReadExamMsgXML.
 */
package hsd.hsd;

class ExamMsg {
	public String conflict_title;
	public String conflict_msg;
	public String notexam_title;
	public String notexam_msg;
	public String right_title;
	public String right_msg;
}
