package in.dalvino.dz.tool;

/**
 * Click callback of a button built by Util.setImageButon.
 */
public interface ImageTextButtonClick {
	public void click();
}
