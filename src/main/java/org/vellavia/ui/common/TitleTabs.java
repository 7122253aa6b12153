/*
 * Builds a horizontally scrolling row of tab actors inside a ScrollPane that wraps a Table.
 * addItem appends each actor, puts a copy of the divider image before every tab after the first,
 * and binds a click on the tab to its index. The first add selects tab 0 by itself. Selecting an
 * index notifies the listener, sets checked or selected state on every tab, then centres the
 * chosen tab in the pane and moves the underline beneath it. setDivideLine must be called before
 * the items it should separate are added.
 */
package org.vellavia.ui.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.ArrayList;
import java.util.List;

public class TitleTabs {
	ScrollPane scrollPane;
	Image mDivideLine;//分割线
	Actor mCurLine;//下滑线动画
	private int mSelectedTabIndex;
	private OnTabReselectedListener mTabReselectedListener;
	boolean isAudoReselect=false;
	List<Actor> items=new ArrayList<Actor>();
	/**
	 * Number of tabs added so far; it is also the index the next tab receives and the loop bound
	 * in setCurrentItem, so it always equals items.size().
	 */
	int maxIndex=0;
	boolean isFirstAdd=true;
	public Table groupItems=new Table();
	public TitleTabs() {
		groupItems.setName("groupItems");
		scrollPane=new ScrollPane(groupItems);
	}
	public void setWidth(float w){
		scrollPane.setWidth(w);
	}
	public void setHeight(float h){
		scrollPane.setHeight(h);
	}
	public void setSize(float w,float h){
		setWidth(w);
		setHeight(h);
	}
	public Actor getShow(){
		return scrollPane;
	}
	/**
	 * 顶部菜单切换回调
	 * @param r
	 */
	public void setOnTabReselectedListener(OnTabReselectedListener r){
		mTabReselectedListener=r;
	}
	public void setSelectLine(Actor line){
		this.mCurLine=line;
		// addActor rather than add, so the table gives the line no cell and its x can be set
		// freely by animateToTab.
		groupItems.addActor(mCurLine);
	}
	public Actor getSelectLine(){
		return mCurLine;
	}
	/**
	 * 设置头部按扭的分割线，每个按扭同样大小
	 * @param divideLine
	 */
	public void setDivideLine(Image divideLine){
		mDivideLine=divideLine;
	}
	/**
	 * 添加一项
	 * @param item
	 */
	public void addItem(Actor item){
		// Copied into a final local so each listener keeps its own tab's index rather than reading
		// maxIndex at click time.
		final int index=maxIndex;
		item.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				setCurrentItem(index,true);
			}
			
		});
		// The maxIndex>0 test skips the first tab, so n tabs get n-1 dividers; each divider is a
		// fresh Image, since a scene2d actor can have only one parent.
		if(mDivideLine!=null&&maxIndex>0){
			Image divide = new Image(mDivideLine.getDrawable());
			divide.setSize(mDivideLine.getWidth(), mDivideLine.getHeight());
			divide.setColor(mDivideLine.getColor());
			Group gr = new Group();
			gr.addActor(divide);
			gr.setSize(divide.getWidth(), divide.getHeight());
			groupItems.add(gr);
		}
		groupItems.add(item);
		items.add(item);
		maxIndex++;
		if(isFirstAdd){
			isFirstAdd=false;
			setCurrentItem(0);
		}
	}
	public void setCurrentItem(int index){
		setCurrentItem(index,false);
	}
	private void setCurrentItem(int itemIndex,boolean fromUser){
		mSelectedTabIndex=itemIndex;
		if(null!=mTabReselectedListener){
			// The listener fires on every selection, even for the tab already selected, and before
			// the visuals change; items.get throws unless 0 <= itemIndex < maxIndex.
			mTabReselectedListener.onTabReselected(itemIndex, fromUser, items.get(itemIndex));
		}
		Actor item;
		for (int i = 0; i < maxIndex; i++) {
			item=items.get(i);
			boolean selected=i==itemIndex;
			// Only Group tabs get checked state; a plain Actor tab is just scrolled to.
			if(item instanceof Group)
				childChecked((Group) item,selected);
			if(selected)
				animateToTab(items.get(itemIndex));
		}
	}
	private void animateToTab(Actor item){
		// Centres the tab in the viewport: with x=300, width=100 and a pane width of 400,
		// scrollPos = 300 - (400-100)/2 = 150.
		float scrollPos = item.getX() - (scrollPane.getWidth() - item.getWidth()) / 2;
		if(mCurLine!=null)
			mCurLine.setX(item.getX()+(item.getWidth()-mCurLine.getWidth())/2);
		scrollPane.setScrollX(scrollPos);
	}
	/**
	 * Recurses through nested Groups so that Buttons or CanSelect actors at any depth inside a tab
	 * follow its selection.
	 */
	private void childChecked(Group item,boolean isChecked){
		if(item instanceof Button)
			((Button)item).setChecked(isChecked);
		if(item instanceof CanSelect)
			((CanSelect) item).setSelected(isChecked);
		SnapshotArray<Actor> childrens = item.getChildren();
		if(childrens!=null&&childrens.size>0)
			for (int j = 0; j < childrens.size; j++) {
				Actor actor = childrens.get(j);
				if(actor instanceof Group)
					childChecked((Group)actor, isChecked);
			}
	}
	public static interface CanSelect{
		public void setSelected(boolean isSelect);
	}
	public interface OnTabReselectedListener {
		public void onTabReselected(int position,boolean fromUser,Actor item);
	}
}
