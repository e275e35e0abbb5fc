package com.wm.msg;

import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.lang.flow.ExpressionEvaluator;
import com.wm.lang.flow.MalformedExpressionException;
import com.wm.util.coder.IDataBinCoder;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A <code>Filter</code> is an expression defined by publishers and matched
 * against the Document when looking for an appropriate subscription. A Filter
 * can use the Publisher-configured properties in the DocumentAttributes as well
 * as the Document itself to determine whether a Subscription is appropriate.
 */
public class Filter {
	public static final String DEAD_LETTER_QUEUE = "DeadLetterOnly";
	public static final String LOCAL_ONLY = "LocalOnly";
	public static final String INCLUDE_DELIVER = "IncludeDeliver";
	/**
	 * Matches one or more {hint:Name=Value} blocks that run to the end of the source. Example: "a
	 * > 1 {hint:LocalOnly=true}" gives group 1 " {hint:LocalOnly=true}".
	 */
	public static final String patternString = "(((\\s*[{](hint:)\\s*(\\w+))\\s*(=)\\s*(\\w+)\\s*([}]))+)\\s*$";		
	/**
	 * Matches a single hint block. Group 3 is the hint name and group 5 is its value.
	 */
	public static final String hintPatternString = "([{](hint:)\\s*(\\w+))\\s*(=)\\s*(\\w+)\\s*([}])";
	public static final Pattern patternForHint = Pattern.compile(patternString);
	public static final Pattern patternForHintSubStr = Pattern.compile(hintPatternString);
	protected String filterSource = null;
	protected boolean hintProcessed = false;
	protected String processedfilterSource = null;
	protected List<Hint> hints;

	/**
	 * Creates a new <code>Filter</code> object, with the given expression.
	 *
	 * @param source
	 *            expression separated by space
	 */
	public Filter(String source) {
		this.filterSource = source;
		this.hintProcessed = false;
	}

	/**
	 * <pre>
	 * Returns <code>true</code> if the given <code>Document</code> meets the
	 * expression criteria.
	 * The filterSource is evaluated as a predicate expression without its hints.
	 * The processedfilterSource will be processed only once before selecting.
	 * If the expression without hints is null or empty, the message is selected.
	 * Message data that is neither null, a byte array nor IData is not selected.
	 * </pre>
	 */
	public boolean selects(IMessage msg) {
		return selects(msg, null);
	}

	/**
	 * <pre>
	 * Returns <code>true</code> if the given <code>Document</code> meets the
	 * expression criteria.
	 * The filterSource is evaluated as a predicate expression without its hints.
	 * The processedfilterSource will be processed only once before selecting.
	 * If the expression without hints is null or empty, the message is selected.
	 * Message data that is neither null, a byte array nor IData is not selected.
	 * </pre>
	 */
	public boolean selects(IMessage msg, Locale locale) {
		boolean selected = false;
		// Hints are parsed lazily, once per source.
		if (hintProcessed == false) {
			processFilterSource();
		}

		// A source that is only hints, or is null or empty, selects every message.
		if (processedfilterSource == null || processedfilterSource.length() == 0) {
			return true;
		}
		
		try {
			//convert message data to IData
			Object storedData = msg.getData();
			IData documentData = null;
			if (storedData == null) {
				documentData = IDataFactory.create();
			} else if (storedData instanceof byte[]) {
				try{
					byte[] b = (byte[]) storedData;
					IDataBinCoder coder = new IDataBinCoder();
					ByteArrayInputStream bis = new ByteArrayInputStream(b);
					documentData = coder.decode(bis);
					//gc
					b = null;
					bis.close();
					bis = null;
				} catch(Exception eep) {

				}
			} else if (storedData instanceof IData) {
				documentData = (IData) storedData;
			}
			// Data of any other type also stays null and is not selected.
			if (documentData!= null) {
				selected = ExpressionEvaluator.evalToBoolean(processedfilterSource, documentData, locale);
			}
		} catch (MalformedExpressionException meep) {
		} 
		return selected;
	}

	/**
	 * Returns a <code>String</code> representation of this filter.
	 */
	public String getSource() {
		return filterSource;
	}

	/**
	 * Sets the filter for this <code>Filter</code>.
	 * 
	 * @param filter
	 *            expression separated by space
	 */
	public void setSource(String filter) {
		filterSource = filter;
		hintProcessed = false;
		processedfilterSource = null;
		hints = null;
	}

	/*
	 * Indicates whether some other object is "equal to" this one.
	 */
	public boolean equals(Filter other) {
		// Throws NullPointerException when this filter's source is null. This overloads equals
		// rather than overriding Object.equals.
		return filterSource.equals(other.filterSource);
	}

	/**
	 * Return true when the influence of hint meets.
	 */
	public boolean processHint(Hint hint) {
		boolean selected = false;
		if (hints != null && hints.contains(hint)) {
			selected = true;
		}
		return selected;
	}
	
	/**
	 * Returns true if the filter source carries a true dead letter hint.
	 */
	public boolean isDLQ() {
		if (hintProcessed == false) {
			processFilterSource();
		}
		boolean returnVal = false;
		if (hints != null && hints.contains(Hint.DeadLetterQueue_TRUE)) {
			returnVal = true;
		}
		return returnVal;
	}
	
	/**
	 * Detect the hints in filterSource, parse the hints out, and makeup the filterSource only with predicate expression. 
	 */
	private void processFilterSource() {
		if (filterSource != null && filterSource.length() != 0) {
			String hintText = null;
			Matcher m = patternForHint.matcher(filterSource);
			if (m.find()) {
				hintText = m.group(1);

				//construct processed source
				if (m.start() != 0) {
					processedfilterSource = filterSource.substring(0, m.start());
					processedfilterSource = processedfilterSource.trim();
				}
				if ("".equals(processedfilterSource)){
					processedfilterSource = null;
				}
				// Each block is mapped to a Hint. A recognised name with a value other than "true"
				// (case-insensitive) adds nothing, and an unknown name adds OTHERS.
				if (hintText !=null  && hintText.trim().length() != 0) {
					Matcher mHint = patternForHintSubStr.matcher(hintText);
					boolean matchForHintSubStr = mHint.find();
					while (matchForHintSubStr == true) {
						if (hints == null) {
							hints = new ArrayList<Hint>();
						}
						String subHintText = mHint.group(3);
						String booleanText = mHint.group(5);
						//group count is 1+ the number of capturing groups in the pattern
						if (subHintText.equals(DEAD_LETTER_QUEUE)) {
							if (booleanText.equalsIgnoreCase("true")) {
								hints.add(Hint.DeadLetterQueue_TRUE);
							}
						} else if (subHintText.equals(LOCAL_ONLY)) {
							if (booleanText.equalsIgnoreCase("true")) {
								hints.add(Hint.LocalOnly_TRUE);
							}
						} else if (subHintText.equals(INCLUDE_DELIVER)) {
							if (booleanText.equalsIgnoreCase("true")) {
								hints.add(Hint.IncludeDeliver_TRUE);
							}
						} else {
							hints.add(Hint.OTHERS);
						}

						matchForHintSubStr = mHint.find();
					}
				}
			} else {
				processedfilterSource = filterSource;
			}
		}
		hintProcessed = true;
	}
}
