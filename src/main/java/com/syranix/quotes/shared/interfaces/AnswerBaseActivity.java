/*
 * Callback an answer view uses to ask its host screen to close the answer side.
 */
package com.syranix.quotes.shared.interfaces;

/**
 * The screen an answer view lives in: it closes the answer.
 */
public interface AnswerBaseActivity {

	void hideBSide();
}
