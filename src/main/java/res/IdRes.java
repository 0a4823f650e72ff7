/*
 * Constant aliases for the view ids that the report and student screens look up, copied from the
 * generated u6.R so those screens import only this class. Each field is a compile-time constant,
 * so its value is compiled into the code that reads it.
 */
package res;

import u6.R;

/** The app's view ids under the names that the report and student screens use; the values are u6.R's. */
public final class IdRes {
    /**
     * Every right-hand name has to exist in a linked layout or values file. If aapt drops one,
     * compiling this class fails, which points straight at the layout that lost the id.
     */
    public static final int datePickerButton = R.id.datePickerButton;
    public static final int dateText = R.id.dateText;
    public static final int semesterSpinner = R.id.semesterSpinner;
    public static final int monthSpinner = R.id.monthSpinner;
    public static final int studentImage = R.id.studentImage;
    public static final int studentName = R.id.studentName;
    public static final int branchDepartment = R.id.branchDepartment;
    public static final int classDivision = R.id.classDivision;
    public static final int evaluationProgress = R.id.evaluationProgress;
    public static final int evaluationText = R.id.evaluationText;
    public static final int chatButton = R.id.chatButton;
    public static final int evaluationButton = R.id.evaluationButton;
    public static final int gradeMonthButton = R.id.gradeMonthButton;
    public static final int gradeSemButton = R.id.gradeSemButton;
    public static final int accountBookButton = R.id.accountBookButton;
    public static final int absBookButton = R.id.absBookButton;
    public static final int lessonTableButton = R.id.lessonTableButton;
    public static final int testTableButton = R.id.testTableButton;
    public static final int evaluationSummaryButton = R.id.evaluationSummaryButton;
    public static final int violationsButton = R.id.violationsButton;
    public static final int homeworkButton = R.id.homeworkButton;
    public static final int headerImage = R.id.headerImage;
    public static final int evaluationSummaryLabel = R.id.evaluationSummaryLabel;
    public static final int accountBookLabel = R.id.accountBookLabel;
    public static final int absBookLabel = R.id.absBookLabel;
    public static final int chatLabel = R.id.chatLabel;
    public static final int evaluationLabel = R.id.evaluationLabel;
    public static final int studentInfoLabel = R.id.studentInfoLabel;
    public static final int studentHeaderLabel = R.id.studentHeaderLabel;
}
