/*
 * Shows a student's home screen: name, branch/department and class texts, a header and avatar
 * image, a short evaluation result, and buttons that open the per-student report screens. onCreate
 * reads the launching intent's extras into fields, fills the views, picks the images by branch id
 * and gender, then sends one evaluation POST through the shared RequestManager queue. The reply
 * reaches handleResponse or showError, which replace the progress bar with the result text.
 * onClick copies the same field values into every intent it starts, and requests carrying
 * requestTag are cancelled before each new request and again when the screen is destroyed.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import network.RequestManager;

import com.bumptech.glide.signature.ObjectKey;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.bumptech.glide.request.RequestOptions;

import org.json.JSONObject;

import com.android.volley.toolbox.JsonObjectRequest;

import res.BoolRes;
import res.DrawableRes;
import res.IdRes;
import res.LayoutRes;
import res.StringRes;

import utils.DisplayUtils;

public class AC_ST_MAIN extends BaseActivity {

	/**
	 * These ids come from the launching intent with 0 as the default and are mostly forwarded to
	 * the next screens; branId also chooses the header image and goes into the evaluation URL.
	 */
	private byte branId, depId, levelId, classId, divId;
	private long stuId;
	private char gender;
	private String stuName, branDep, classDiv , imgUrl;
	private ProgressBar progressBar;
	private TextView resultText;
	private ImageView avatarView;
	private TextView nameText;
	private TextView depText;
	private TextView classText;
	/**
	 * One tag is shared by the evaluation request, the cancelAll before it is sent and the
	 * cancelAll in onDestroy.
	 */
	private final String requestTag = "GET_EVALUATION_GENERAL";

    private void initViews() {
        avatarView = findViewById(IdRes.studentImage);
        nameText = findViewById(IdRes.studentName);
        depText = findViewById(IdRes.branchDepartment);
        classText = findViewById(IdRes.classDivision);
        progressBar = findViewById(IdRes.evaluationProgress);
        resultText = findViewById(IdRes.evaluationText);
    }

    /**
     * All eleven buttons share onClick, which tells them apart by view id.
     */
    private void setClickListeners() {
        findViewById(IdRes.chatButton).setOnClickListener(this::onClick);
        findViewById(IdRes.evaluationButton).setOnClickListener(this::onClick);
        findViewById(IdRes.gradeMonthButton).setOnClickListener(this::onClick);
        findViewById(IdRes.gradeSemButton).setOnClickListener(this::onClick);
        findViewById(IdRes.accountBookButton).setOnClickListener(this::onClick);
        findViewById(IdRes.absBookButton).setOnClickListener(this::onClick);
        findViewById(IdRes.lessonTableButton).setOnClickListener(this::onClick);
        findViewById(IdRes.testTableButton).setOnClickListener(this::onClick);
        findViewById(IdRes.evaluationSummaryButton).setOnClickListener(this::onClick);
        findViewById(IdRes.violationsButton).setOnClickListener(this::onClick);
        findViewById(IdRes.homeworkButton).setOnClickListener(this::onClick);
    }

	@Override
	protected int getLayoutId() {
		return LayoutRes.activityStudentMain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception in the steps below skips every remaining step, including loadEvaluation,
		// and shows the exception message as a toast. Examples are a missing img_url extra, for
		// which getStringExtra returns null, or an image value without '#'.
		try {

			super.onCreate(savedInstanceState);
			readIntentExtras();
			getSupportActionBar().setTitle(stuName);
			initViews();
			setClickListeners();

			nameText.setText(stuName);
			depText.setText(branDep);
			classText.setText(classDiv);

			resultText.setVisibility(View.GONE);

			// Mirrors the bar horizontally so that it runs from the right in right-to-left
			// layouts.
			if (DisplayUtils.isRtl(getApplicationContext()))
				progressBar.setRotationY(180);
			progressBar.setVisibility(View.VISIBLE);

			ImageView header_img = findViewById(IdRes.headerImage);

			// This size is only used for the sampled header decode below: a width unit of 100
			// gives 300 by 180.
			int width = DisplayUtils.getWidthUnit() * 3;
			int height = (int) (width * .6);

			// Branch 2 gets its own header. Branch 1 and every other id both show headerDefault,
			// branch 1 through Glide and the rest through a bitmap decoded down to the size above.
			if (branId == 1)
			{
				RequestBuilder<?> requestBuilder = Glide.with(getBaseContext()).load(DrawableRes.headerDefault);
				requestBuilder.into(header_img);
			}
			else if (branId == 2)
			{
				RequestBuilder<?> requestBuilder = Glide.with(getBaseContext()).load(DrawableRes.headerBranch2);
				requestBuilder.into(header_img);
			}
			else
			{

				header_img.setImageBitmap(DisplayUtils.decodeSampledBitmap(getResources(), DrawableRes.headerDefault, width, height));

			}

			// An empty value means there is no photo, so a bundled avatar is used: 'M' or 'm'
			// gives the male image, and any other gender character gives the female one.
			if(imgUrl.equals("")) {
				if( gender == 'M' || gender == 'm')
				{
					avatarView.setImageResource(DrawableRes.studentMale);
				}
				else
				{
					avatarView.setImageResource(DrawableRes.studentFemale);
				}
			}
			else
			{
				// img_url holds the image address and its cache signature separated by '#'
				String url = imgUrl.substring(0,imgUrl.indexOf("#"));
				// The text after the first '#' becomes the signature key. A value without '#' makes the
				// substring above throw, which ends in the toast.
				String signature = imgUrl.substring(imgUrl.indexOf("#") + 1);
				// The gender avatar shows until the download finishes. Because the signature is
				// part of Glide's cache key, a new text after '#' makes Glide fetch the image
				// again instead of reusing the cached copy.
				if( gender == 'M' || gender == 'm')
				{
					RequestBuilder<?> requestBuilder = Glide.with(this).asBitmap().load(url).apply(RequestOptions.placeholderOf(DrawableRes.studentMale)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(signature));
					requestBuilder.into(avatarView);
				}
				else
				{
					RequestBuilder<?> requestBuilder = Glide.with(this).asBitmap().load(url).apply(RequestOptions.placeholderOf(DrawableRes.studentFemale)).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).signature(new ObjectKey(signature));
					requestBuilder.into(avatarView);
				}
			}

			// Only the evaluation button is hidden; the evaluation summary button stays visible
			// and opens the same screen.
			boolean showEvaluation = getResources().getBoolean(BoolRes.showEvaluation);
			if (!showEvaluation)
				findViewById(IdRes.evaluationButton).setVisibility(View.GONE);

			// In each label the masculine Arabic word for student is swapped for its feminine
			// form. A gender such as 'x' keeps these labels unchanged but still gets the female
			// avatar.
			if (String.valueOf(gender).equalsIgnoreCase("F"))
			{
				TextView evaluationSummaryLabel = findViewById(IdRes.evaluationSummaryLabel);
				TextView accountBookLabel = findViewById(IdRes.accountBookLabel);
				TextView absBookLabel = findViewById(IdRes.absBookLabel);
				TextView chatLabel = findViewById(IdRes.chatLabel);
				TextView evaluationLabel = findViewById(IdRes.evaluationLabel);
				TextView studentInfoLabel = findViewById(IdRes.studentInfoLabel);
				TextView studentHeaderLabel = findViewById(IdRes.studentHeaderLabel);

				evaluationSummaryLabel.setText(evaluationSummaryLabel.getText().toString().replace("طالب", "طالبة"));
				accountBookLabel.setText(accountBookLabel.getText().toString().replace("الطالب", "الطالبة"));
				absBookLabel.setText(absBookLabel.getText().toString().replace("الطالب", "الطالبة"));
				chatLabel.setText(chatLabel.getText().toString().replace("الطالب", "الطالبة"));
				evaluationLabel.setText(evaluationLabel.getText().toString().replace("الطالب", "الطالبة"));
				studentInfoLabel.setText(studentInfoLabel.getText().toString().replace("الطالب", "الطالبة"));
				studentHeaderLabel.setText(studentHeaderLabel.getText().toString().replace("طالب", "طالبة"));
			}

			loadEvaluation();
		}

		catch (Exception ex) {

			Toast.makeText(getApplicationContext(), ex.getMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

	private void loadEvaluation() {

		// Cancelling first drops any earlier evaluation request still pending under this tag
		// before the new one is queued.
		String url = getString(StringRes.serverUrl) + "json/stu_evaluation_general.php?bran_id=" + branId + "&stu_id=" + stuId;
		RequestManager.getInstance(getApplicationContext()).cancelAll(requestTag);
		requestEvaluation(url);
	}

	private void readIntentExtras() {
		stuName = getIntent().getStringExtra("stu_name");
		branDep = getIntent().getStringExtra("bran_dep");
		classDiv = getIntent().getStringExtra("class_div");
		// When extras are missing, gender falls back to 'm' and the numeric ids to 0, so a launch
		// without a gender is treated as male.
		gender=getIntent().getCharExtra("gender",'m');
		imgUrl = getIntent().getStringExtra("img_url");
		stuId = getIntent().getLongExtra("stu_id", 0);
		branId = getIntent().getByteExtra("bran_id", (byte) 0);
		depId = getIntent().getByteExtra("dep_id", (byte) 0);
		levelId = getIntent().getByteExtra("level_id", (byte) 0);
		classId = getIntent().getByteExtra("class_id", (byte) 0);
		divId = getIntent().getByteExtra("div_id", (byte) 0);
	}


    /**
     * Puts " -- " in black in place of the result and hides the progress bar; no details from the
     * error are shown.
     */
    private void showError(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(" -- ");
        resultText.setTextColor(Color.BLACK);
    }

    /**
     * Maps the clicked button to its screen. Both evaluation and evaluation summary lead to
     * AC_SYS_EVALUATION.
     */
    void onClick(View v) {
		Intent _intent = null;

		if (v.getId() == IdRes.chatButton)
			_intent = new Intent(this, AC_CHAT.class);
		else if (v.getId() == IdRes.evaluationButton  || v.getId() == IdRes.evaluationSummaryButton)
			_intent = new Intent(this, AC_SYS_EVALUATION.class);
		else if (v.getId() == IdRes.gradeMonthButton)
			_intent = new Intent(this, AC_SYS_GRADE_MONTH_COMBO.class);
		else if (v.getId() == IdRes.gradeSemButton)
			_intent = new Intent(this, AC_SYS_GRADE_SEM.class);
		else if (v.getId() == IdRes.accountBookButton)
			_intent = new Intent(this, AC_SYS_ACCOUNT_BOOK.class);
		else if (v.getId() == IdRes.absBookButton)
			_intent = new Intent(this, AC_SYS_ABS_BOOK.class);
		else if (v.getId() == IdRes.lessonTableButton)
			_intent = new Intent(this, AC_SYS_LESSON_TABLE.class);
		else if (v.getId() == IdRes.testTableButton)
			_intent = new Intent(this, AC_SYS_TEST_TABLE.class);
		else if (v.getId() == IdRes.violationsButton)
			_intent = new Intent(this, AC_SYS_VIOLATIONS.class);
		else if (v.getId() == IdRes.homeworkButton)
			_intent = new Intent(this, AC_SYS_HOMEWORK.class);

		// Every target receives the same set of extras, whichever button was pressed.
		_intent.putExtra("stu_id", stuId);
		_intent.putExtra("bran_id", branId);
		_intent.putExtra("dep_id", depId);
		_intent.putExtra("level_id", levelId);
		_intent.putExtra("class_id", classId);
		_intent.putExtra("div_id", divId);
		_intent.putExtra("gender",gender);
		_intent.putExtra("message_type", (byte) 2);
		_intent.putExtra("stu_name", stuName);
		// Only 'M' or 'm' picks the masculine sender name; any other character picks the feminine
		// one.
		String senderName = String.valueOf(gender).equalsIgnoreCase("M") 
				? "الرسائل الخاصة بالطالب" : "الرسائل الخاصة بالطالبة";
		_intent.putExtra("sender_name", senderName);

		startActivity(_intent);
	}

    private void requestEvaluation(String url) {
        try {
            PackageInfo pInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getApplicationContext().getPackageName(), 0);
            // The body carries the "na" value and the installed app's version code. If building
            // the request fails, the catch below runs and no callback follows, so the progress bar
            // keeps showing.
            int version = pInfo.versionCode;
            JSONObject params = new JSONObject();
            String na = "YOUR_API_KEY";
            params.put("na", na);
            params.put("app_version", version);

            Request<JSONObject> request = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    params,
                    response -> handleResponse(response),
                    error -> showError(error)
            );
            // The first try has a 10 second timeout and there is one retry; with a multiplier of
            // 1.0 the retry's timeout grows to 20 seconds.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            request.setTag(requestTag);
            // Caching is off, so each opening of the screen asks the server afresh.
            request.setShouldCache(false);
            RequestManager.getInstance(getApplicationContext()).addToRequestQueue(request);
        } catch (Exception e) {
            // The request is skipped when it cannot be built
        }
    }

    private void handleResponse(JSONObject response) {
        try {
            // A reply without result.text leaves the progress bar showing. The color is applied on
            // its own, so a color without text only recolors the still-hidden result text.
            if (response.has("result")) {
                JSONObject evaluation = response.getJSONObject("result");
                if (evaluation.has("text")) {
                    progressBar.setVisibility(View.GONE);
                    resultText.setVisibility(View.VISIBLE);
                    resultText.setText(evaluation.getString("text"));
                }
                if (evaluation.has("color")) {
                    // Color.parseColor accepts forms such as "#RRGGBB". An unknown value throws,
                    // and the catch keeps the text already set in its current color.
                    resultText.setTextColor(Color.parseColor(evaluation.getString("color")));
                }
            }
        } catch (Exception e) {
            // Ignore parsing errors
        }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Cancelled Volley requests do not deliver their callbacks, so a reply that arrives after
		// destruction does not touch this screen's views.
		RequestManager.getInstance(getApplicationContext()).cancelAll(requestTag);
	}
}
