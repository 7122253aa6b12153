/*
 * Plays a looping glow animation for the hall screens. The constructor loads the frames for the
 * given tag, either from a texture atlas or from separate PNG files, and shows the first one.
 * `act` runs two independent timers. One moves to the next frame every `currentTime` seconds and
 * hides the group after the last frame. The other brings back frame 0 and shows the group every
 * `delayTime` seconds. `dispose` releases whichever source the frames came from.
 */
package in.dalvino.dz.actor.hall;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Disposable;

import in.dalvino.dz.model.ActionsValues;

import java.util.ArrayList;

public class Animations extends Group implements Disposable{
	/**
	 * Seconds since the last frame change; `stateTime1` counts seconds since the last restart.
	 */
	float stateTime = 0f;
	float stateTime1 = 0f;
	int nowIndex = 0;
	float currentTime = 0;
	float delayTime = 0;
	ArrayList<TextureRegion> array = new ArrayList<TextureRegion>();
	TextureAtlas atlas;
	/**
	 * Filled only for the dating tag, whose frames are separate textures not owned by any atlas,
	 * so `dispose` must free each one.
	 */
	ArrayList<Texture> textureList;
	Image currentFrame;
	
	public Animations(AnimationTag value){
		if( value == AnimationTag.award ){
			atlas = new TextureAtlas(Gdx.files.internal("data/Hall/Animation/awardlight1.pack"));
			for (int i = 1; i < 9; i++) {
				TextureRegion currentTexture = new TextureRegion(atlas.findRegion(i+""));
				array.add(currentTexture);
			}
			// With 8 frames at 0.1 s each, one pass takes 0.8 s. If the restart delay comes back
			// as the 0.8 passed in, playback restarts about as it ends.
			currentTime = 0.1f;
			delayTime = ActionsValues.__( "awardsaoguang", ActionsValues.delay, 0.8f);
		}else if( value == AnimationTag.anniu ){
			atlas = new TextureAtlas(Gdx.files.internal("data/Hall/Animation/anniusaoguang.pack"));
			for (int i = 1; i < 13; i++) {
				TextureRegion currentTexture = new TextureRegion(atlas.findRegion("anniusaoguang"+i));
				array.add(currentTexture);
			}
			currentTime = 0.1f;
			delayTime = ActionsValues.__( "anniusaoguang", ActionsValues.delay, 15);
		}else if( value == AnimationTag.dating ){
			 textureList = new ArrayList<Texture>();
			for (int i = 1; i < 10; i++) {
				Texture texture = new Texture(Gdx.files.internal("data/Hall/Animation/datingsaoguang"+i+".png"));
				textureList.add(texture);
				TextureRegion currentTexture = new TextureRegion(texture);
				array.add(currentTexture);
			}
			// 9 frames at 0.15 s take 1.35 s, so with a 5 s delay the group then stays hidden for
			// about 3.65 s.
			currentTime = 0.15f;
			delayTime = ActionsValues.__( "datingsaoguang", ActionsValues.delay, 5);
		}
		currentFrame = new Image(array.get(nowIndex));
		addActor(currentFrame);
		// The group takes the size of the first frame so that its bounds match the image.
		setSize(currentFrame.getWidth(), currentFrame.getHeight());
	}
	@Override
	public void act(float delta) {
		// play the frames once, then stay hidden until delayTime has passed
		stateTime += delta;
		if( stateTime >= currentTime){
			stateTime = 0;
			// After the last frame the index wraps to 0 and the group hides. Frame 0 is set while
			// hidden, so it is ready when the restart shows the group.
			if( nowIndex >= array.size()-1 ){ nowIndex = 0; setVisible(false); }
			else{
				nowIndex++;
			}
			currentFrame.setDrawable(new TextureRegionDrawable(array.get( nowIndex )));
		}
		stateTime1 += delta;
		// This timer does not wait for the frame sequence, so a delay shorter than one pass
		// restarts playback mid-sequence.
		if( stateTime1 >= delayTime){
			stateTime1 = 0;
			nowIndex = 0;
			currentFrame.setDrawable(new TextureRegionDrawable(array.get( nowIndex )));
			setVisible(true);
		}
		super.act(delta);
	}
	@Override
	public void dispose() {
		if( atlas != null )atlas.dispose();
		if( textureList != null){
			for( int i = 0; i < textureList.size(); ++i){
				textureList.get(i).dispose();
			}
		}
	}
	
	
	public enum AnimationTag{
		anniu,
		dating,
		award;
	}
}
