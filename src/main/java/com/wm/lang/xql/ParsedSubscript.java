/*
 * Parses an optional bracketed subscript list after a filter expression, such as `[0, 2 to 4,
 * -1]`, and at evaluation keeps only the chosen positions of the left operand's result set. The
 * constructor splits the arguments by the sign of their first index and sorts each group by that
 * index. When both groups are present it reserves an int array and an argument array in
 * ParsedQuery. At run time, negative indexes are resolved against the set size and both groups are
 * merged into that argument array. Each argument then adds its members in turn, receiving the
 * value the previous argument returned.
 */
package com.wm.lang.xql;

import com.wm.lang.flow.ExpressionToken;
import com.wm.lang.flow.TokenBuffer;
import com.wm.lang.flow.WattEvaluationException;
import com.wm.lang.flow.WattExpressionException;
import com.wm.lang.xml.WMDocumentException;
import com.wm.lang.xql.resources.XqlExceptionBundle;

class ParsedSubscript extends ParsedExpression {

	/**
	 * Expression whose result set is being subscripted.
	 */
	ParsedExpression leftOperand;
	
	/**
	 * Arguments whose first index is zero or more, sorted ascending by first index; null when
	 * there are none.
	 */
	SubscriptArgument[] positiveArgs;
	/**
	 * Arguments whose first index is below zero, sorted the same way; null when there are none.
	 */
	SubscriptArgument[] negativeArgs;
	
	/**
	 * First indexes cached in the same order as positiveArgs, so evaluation need not call
	 * getFirstIndex again.
	 */
	int[] positiveFirstIndexes;
	int[] negativeFirstIndexes;
	
	/**
	 * Slot numbers into QueryContext's scratch arrays, assigned only when both groups exist.
	 */
	int negativeIndexesArrayIndex;
	int sortedArgsArrayIndex;
	
	boolean mixesPositiveAndNegativeArgs;
	
	/**
	 * With no `[` the filter expression is returned unchanged, and an empty `[]` is consumed and
	 * also leaves it unchanged; otherwise comma-separated arguments are read up to a closing `]`.
	 */
	static ParsedExpression createXql(TokenBuffer tokens, ParsedQuery parsedQuery, int dotResultType, com.wm.util.Values namespaceHash) throws WattExpressionException {
		ParsedExpression p = ParsedFilter.createXql(tokens, parsedQuery, dotResultType, namespaceHash);
		ExpressionToken t = tokens.getCurrent();
		if (t != null && t.getType() == XqlTokenBuffer.TOKEN_L_BRACKET) {
			t = tokens.next();
			if (t != null && t.getType() == XqlTokenBuffer.TOKEN_R_BRACKET) {
				tokens.advance();
			} else {
				com.wm.util.List arguments = new com.wm.util.List();
				arguments.addElement(getNextArgument(tokens));
				t = tokens.getCurrent();
				while (t != null && t.getType() == XqlTokenBuffer.TOKEN_COMMA) {
					tokens.advance();
					arguments.addElement(getNextArgument(tokens));
					t = tokens.getCurrent();
				}
				// Any token other than a comma or `]` after an argument ends the list, so a
				// missing or wrong closer fails here.
				if (t == null || t.getType() != XqlTokenBuffer.TOKEN_R_BRACKET) {
					throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.BRACET_NOT_MATCH, "");
				}
				tokens.advance();
				p = new ParsedSubscript(parsedQuery, p, arguments);
			}
		}
		return p;
	}

	/**
	 * Accepts the keyword either as a TO token or as a plain name that maps to the TO operator.
	 */
	static boolean checkForToToken(ExpressionToken token) throws WattExpressionException {
		return token != null &&
			(token.getType() == XqlTokenBuffer.TOKEN_TO || (token.getType() == XqlTokenBuffer.TOKEN_NAME &&
			XqlTokenBuffer.stringToOperatorToken(token.getString()) == XqlTokenBuffer.TOKEN_TO));
	}

	/**
	 * Reads `n` as a SingleIndex or `n to m` as an IndexRange; both bounds must be integer tokens.
	 */
	static SubscriptArgument getNextArgument(TokenBuffer tokens) throws WattExpressionException {
		SubscriptArgument subscriptArgument;
		ExpressionToken token = tokens.getCurrent();
		if (token == null || token.getType() != XqlTokenBuffer.TOKEN_INTEGER)
			throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.SUBSCRIPT_INVALID_ARGUMENT, "");
		int firstIndex = token.getInteger();
		// Moving past the first integer here means the single-index case is already fully
		// consumed, while the range case must still advance past its second integer.
		token = tokens.next();
		if (checkForToToken(token)) {
			token = tokens.next();
			if (token == null || token.getType() != XqlTokenBuffer.TOKEN_INTEGER)
				throw new WattExpressionException(XqlExceptionBundle.class, XqlExceptionBundle.SUBSCRIPT_INVALID_ARGUMENT, "");
			subscriptArgument = new IndexRange(firstIndex, token.getInteger());
			tokens.advance();
		} else {
			subscriptArgument = new SingleIndex(firstIndex);
		}
		return subscriptArgument;
	}

	/**
	 * Bubble sort with a strict less-than, so arguments with equal first indexes keep their source
	 * order; for example, first indexes 3,1,2 become 1,3,2 after the first inner step and 1,2,3
	 * after the second.
	 */
	static SubscriptArgument[] getSortedArgArray(com.wm.util.List argList) {
		SubscriptArgument[] args = new SubscriptArgument[argList.size()];
		int iLen = args.length;
		for (int i = 0; i < iLen; i++) {
			args[i] = (SubscriptArgument)argList.elementAt(i);
		}
		
		// bubble sort by first index
		if (args.length > 1) {
			for (int pass = args.length - 2; pass >= 0; pass--) {
				for (int j = 0; j <= pass; j++) {
					if (args[j+1].getFirstIndex() < args[j].getFirstIndex()) {
						SubscriptArgument tempArg = args[j+1];
						args[j+1] = args[j];
						args[j] = tempArg;
					}
				}
			}
		}
		return args;
	}

	ParsedSubscript(ParsedQuery parsedQuery, ParsedExpression leftOperand, com.wm.util.List argumentList) {
	
		this.leftOperand = leftOperand;
		com.wm.util.List positiveArgList = new com.wm.util.List();
		com.wm.util.List negativeArgList = new com.wm.util.List();
		
		int iLen = argumentList.size();
		for (int i = 0; i < iLen; i++) {
			SubscriptArgument arg = (SubscriptArgument)argumentList.elementAt(i);
			// Index 0 counts as non-negative.
			if (arg.getFirstIndex() >= 0) {
				positiveArgList.addElement(arg);
			} else {
				negativeArgList.addElement(arg);
			}
		}
		
		if (positiveArgList.size() > 0) {
			positiveArgs = getSortedArgArray(positiveArgList);
			int argsLen = positiveArgs.length;
			positiveFirstIndexes = new int[argsLen];
			for (int i = 0; i < argsLen; i++) {
				positiveFirstIndexes[i] = positiveArgs[i].getFirstIndex();
			}
		}
		
		if (negativeArgList.size() > 0) {
			negativeArgs = getSortedArgArray(negativeArgList);
			int argsLen = negativeArgs.length;
			negativeFirstIndexes = new int[argsLen];
			for (int i = 0; i < argsLen; i++) {
				negativeFirstIndexes[i] = negativeArgs[i].getFirstIndex();
			}
			
			// Only mixed lists need a run-time merge, because the final position of a negative
			// index depends on the set size.
			if (positiveArgs != null) {
				mixesPositiveAndNegativeArgs = true;
				// The returned slot numbers are used later with cx.getIntegerArray and
				// cx.getSubscriptArgumentArray.
				negativeIndexesArrayIndex = parsedQuery.addIntegerArray(argsLen);
				sortedArgsArrayIndex = parsedQuery.addSubscriptArgumentArray(positiveArgs.length + argsLen);
			}
		}
	}
	
	int getResultType() {
		return leftOperand.getResultType();
	}
	
	boolean isRelative() {
		return leftOperand.isRelative();
	}
	
	void addToResults(QueryContext cx, ReferenceNode refNode, ResultSet results) throws WattEvaluationException, WMDocumentException {
		ResultSet leftSet = leftOperand.getResults(cx, refNode);
		int leftSetSize = leftSet.getSize();
		
		// An empty left set adds nothing, but it is still returned to the pool below.
		if (leftSetSize != 0) {
			SubscriptArgument[] arguments;
			
			if (mixesPositiveAndNegativeArgs) {
				arguments = cx.getSubscriptArgumentArray(sortedArgsArrayIndex);
				// resolve negative indexes against the set size, then merge both sorted lists
				int[] negativeActualIndexes = cx.getIntegerArray(negativeIndexesArrayIndex);
				int argNum = negativeArgs.length;
				// Resolves each negative index against the set size, e.g. -2 on a set of 5 becomes
				// 3; the loop ends with argNum at 0, which the merge then reuses as its write
				// position.
				while (argNum != 0) {
					argNum--;
					negativeActualIndexes[argNum] = negativeFirstIndexes[argNum] + leftSetSize;
				}
				
				int posArgNum = 0;
				int negArgNum = 0;
				int pLength = positiveArgs.length;
				int nLength = negativeArgs.length;
				while (posArgNum < pLength && negArgNum < nLength) {
					// On a tie the non-negative argument is taken first: with firsts 0,3 and -2 on
					// a set of 5, the order is 0, 3, -2.
					if (positiveFirstIndexes[posArgNum] <= negativeActualIndexes[negArgNum]) {
						arguments[argNum++] = positiveArgs[posArgNum++];
					} else {
						arguments[argNum++] = negativeArgs[negArgNum++];
					}
				}
				while (posArgNum < pLength) {
					arguments[argNum++] = positiveArgs[posArgNum++];
				}
				while (negArgNum < nLength) {
					arguments[argNum++] = negativeArgs[negArgNum++];
				}
			} else {
				if (positiveArgs != null) {
					arguments = positiveArgs;
				} else {
					arguments = negativeArgs;
				}
			}
			
			// Each argument receives the value the previous one returned, starting from
			// Integer.MIN_VALUE.
			int prevMaxIndex = Integer.MIN_VALUE;
			for (int argNum = 0; argNum < arguments.length; argNum++) {
				prevMaxIndex = arguments[argNum].addToResults(prevMaxIndex, leftSet, results);
			}
		}
		cx.putResultSet(leftSet);
	}
	
	
	/**
	 * True as soon as any argument reports true for the left set, checking non-negative arguments
	 * before negative ones; the set goes back to the pool on every return path.
	 */
	boolean getBoolean(QueryContext cx, ReferenceNode refNode) throws WattEvaluationException, WMDocumentException {
		ResultSet leftSet = leftOperand.getResults(cx, refNode);
		if (leftSet.getSize() != 0) {
			if (positiveArgs != null) {
				int iLength = positiveArgs.length;
				for (int i = 0; i < iLength; i++) {
					if (positiveArgs[i].getBoolean(leftSet)) {
						cx.putResultSet(leftSet);
						return true;
					}
				}
			}
			if (negativeArgs != null) {
				int nLength = negativeArgs.length;
				for (int i = 0; i < nLength; i++) {
					if (negativeArgs[i].getBoolean(leftSet)) {
						cx.putResultSet(leftSet);
						return true;
					}
				}
			}
		}
		cx.putResultSet(leftSet);
		return false;
	}

	String toXmlString(int t) {
		StringBuffer sb = new StringBuffer();
		sb.append(tab(t)+"<SUBSCRIPT>\n");
		sb.append(leftOperand.toXmlString(t+1));
		// Arguments are written in sorted group order, not source order.
		if (positiveArgs != null) {
			for (int i = 0; i < positiveArgs.length; i++) {
				sb.append(tab(t+1)+positiveArgs[i].toXmlString());
			}
		}
		if (negativeArgs != null) {
			for (int i = 0; i < negativeArgs.length; i++) {
				sb.append(tab(t+1)+negativeArgs[i].toXmlString());
			}
		}
		sb.append(tab(t)+"</SUBSCRIPT>\n");
		return sb.toString();
	}

	/**
	 * Rebuilds the text with non-negative arguments before negative ones, each group sorted, so
	 * `x[-1,2,0]` comes back with its arguments ordered 0, 2, -1.
	 */
	String toXqlString() {
		StringBuffer sb = new StringBuffer();
		boolean firstArg = true;
		int iLength;

		sb.append(leftOperand.toXqlString()+"[");

		if (positiveArgs != null) {
			iLength = positiveArgs.length;
			for (int i = 0; i < iLength; i++) {
				if (!firstArg) {
					sb.append(',');
				}
				sb.append(positiveArgs[i].toXqlString());
				firstArg = false;
			}
		}
		if (negativeArgs != null) {
			iLength = negativeArgs.length;
			for (int i = 0; i < iLength; i++) {
				if (!firstArg) {
					sb.append(',');
				}
				sb.append(negativeArgs[i].toXqlString());
				firstArg = false;
			}
		}
		sb.append("]");
		return sb.toString();
	}
}
