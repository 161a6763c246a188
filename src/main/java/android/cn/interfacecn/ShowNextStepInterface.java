/*
 * Callback contract for asking an implementer to advance to its next step.
 */
package android.cn.interfacecn;

public interface ShowNextStepInterface {

	public void showNext();
}
