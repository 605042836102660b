/*
 * Integer message codes, held as static but non-final and so reassignable fields.
 */
package com.project.duolian.tts;

public interface MainHandlerConstant {

	public static int PRINT = 0;


	public static int UI_CHANGE_INPUT_TEXT_SELECTION = 1;

	public static int UI_CHANGE_SYNTHES_TEXT_SELECTION = 2;


	public static int INIT_SUCCESS = 2;

}
