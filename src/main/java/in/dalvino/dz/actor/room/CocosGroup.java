/*
 * Wraps a group found by name in a CocoStudio layout and moves its origin to the centre, so
 * scaling and rotation act around its middle. The second constructor also keeps the OneRoomScreen
 * that subclasses use.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.scenes.scene2d.Group;

import org.vellavia.ui.CocoStudioUIEditor;

public class CocosGroup {

	CocoStudioUIEditor editor;
	Group group;
	OneRoomScreen screen;

	public CocosGroup(CocoStudioUIEditor editor, String name) {
		this.editor = editor;
		group = (Group) editor.findActor(name);
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
	}

	public CocosGroup(CocoStudioUIEditor editor, String name, OneRoomScreen screen) {
		this.editor = editor;
		this.screen = screen;
		group = (Group) editor.findActor(name);
		group.setOrigin(group.getWidth() / 2, group.getHeight() / 2);
	}

	public Group getGroup() {
		return group;
	}

}
