/*
 * Animates up to five community cards using image slots from the layout. A slot's actor name holds
 * its card string once dealt, and an empty name means not yet dealt. showCard counts named slots
 * to deal the first cards together through showThree, or each later card one at a time through
 * show. Both paths set readCmd on the room data when the last animated card finishes. init resets
 * each slot to a hidden card back at the starting spot before a new round.
 */
package in.dalvino.dz.actor.room;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import in.dalvino.dz.constent.Constent;
import in.dalvino.dz.model.ActionsValues;

import org.vellavia.ui.CocoStudioUIEditor;
import org.json.JSONArray;

public class ComCards extends CocosGroup{
    
	Image[] cards = new Image[5];
	Image[] cardDis = new Image[5];

	public ComCards(CocoStudioUIEditor editor, String name, OneRoomScreen screen) {
		super(editor, name, screen);
		init1();

		// Card 0's layout position after init1 is the start point that init sends every card back
		// to.
		x = cards[0].getX();
		y = cards[0].getY();
	}

	float x;
	float y;

	public void init1() {
		for (int i = 0; i < 5; i++) {
			Image card = (Image) editor.findActor("img_comcard" + i);
			// An empty name marks the slot as not dealt for showCard's count.
			card.setName("");
			cards[i] = card;
			cards[i].addAction(Actions.scaleTo(
					ActionsValues.__("comcard", ActionsValues.scaleToX, 0.3f), ActionsValues.__("comcard", ActionsValues.scaleToY, 0.3f)));
			Image di = (Image) editor.findActor("img_di" + i);
			cardDis[i] = di;
		}
	}

	public void init() {
		for (int i = 0; i < 5; i++) {
			cards[i].setName("");
			Constent.setDrawable(cards[i], "beimian");
			cards[i].setVisible(false);
			// moveTo without a duration puts the card back at the start point on its next act,
			// with no animation.
			cards[i].addAction(Actions.moveTo(x, y));
			cards[i].addAction(Actions.scaleTo(
					ActionsValues.__("comcard", ActionsValues.scaleToX, 0.3f), ActionsValues.__("comcard", ActionsValues.scaleToY, 0.3f)));
			// The slots under the cards are reset to y 0 and hidden along with them.
			cardDis[i].setY(0);
			cardDis[i].setVisible(false);
		}
	}

	/**
	 * 
	 * @param array
	 *            回合里全部公共牌
	 */
	public void showCard(JSONArray array) {
		// Example: none dealt and 3 cards gives showThree from 0. 3 dealt and 4 cards gives show
		// from index 3. An equal count leaves nothing to animate, so readCmd is set at once.
		int haveFacount = 0;
		for (int i = 0; i < cards.length; i++) {
			if (!cards[i].getName().equals("")) {
				haveFacount += 1;
			}
		}

		if (haveFacount < array.length()) {
			if (haveFacount != 0) {
				show(array, haveFacount, Constent.fayizhang);
			} else {
				showThree(array, haveFacount, Constent.fasanzhang);
			}
		} else {
			screen.oneRoomData.setReadCmd(true);
		}
	}

	/**
	 * Moves card i to its slot while growing to full size, squeezes its width to 0, swaps in the
	 * face and widens it again. It then calls itself for the next index. Example: with a spacing
	 * of 65, index 3 lands at x 195.
	 */
	public void show(final JSONArray jsonArray, final int i, final Sound sound) {

		final String cardString = jsonArray.optString(i);
		final Image card = cards[i];
		card.setVisible(true);
		card.setName(cardString);

		screen.playSound(sound, ActionsValues.__("comcardsound", ActionsValues.volume, 0f));

		card.addAction(Actions.sequence(//
				Actions.parallel(
						Actions.moveTo(i * ActionsValues.__("comcard", ActionsValues.moveToX, 65f),
								ActionsValues.__("comcard", ActionsValues.moveToY, 0f), ActionsValues.__("comcard", ActionsValues.moveToTime, 0.2f)),
						Actions.scaleTo(1, 1, ActionsValues.__("comcard", ActionsValues.moveToTime, 0.2f))//
				),//
				Actions.scaleTo(0, 1, ActionsValues.__("comcard", ActionsValues.scaleToTime, 0.1f)), //
				Actions.run(new Runnable() {

					@Override
					public void run() {
						Constent.setDrawable(card, cardString);
						card.addAction(Actions.scaleTo(1, 1, ActionsValues.__("comcard", ActionsValues.scaleToTime, 0.1f)));

						// Stops at the end of the array or at the fifth slot, whichever comes
						// first.
						if (i < jsonArray.length() - 1 && i < cards.length - 1) {
							show(jsonArray, i + 1, sound);
						} else {
							screen.oneRoomData.setReadCmd(true);
						}

					}
				})//
		));
	}

	/**
	 * 发三张公共牌
	 * 
	 * @param jsonArray
	 * @param k
	 * @param sound
	 */
	public void showThree(final JSONArray jsonArray, int k, final Sound sound) {

		// Each card from k first gathers at slot k, gets its face without a flip, then slides to
		// its own slot. Example: k 0 with three cards gathers them at x 0, then spreads them to 0,
		// 65 and 130 if the spacing is 65.
		for (int j = k; j < jsonArray.length(); j++) {

			final String cardString = jsonArray.optString(j);
			final Image card = cards[j];
			// A final copy of j, because the nested Runnables need the index after the loop has
			// moved on.
			final int m = j;
			card.setVisible(true);
			card.setName(cardString);

			screen.playSound(sound, ActionsValues.__("comcardsound", ActionsValues.volume, 0f));
			card.addAction(Actions.sequence(//
					Actions.parallel(
							Actions.moveTo(k * ActionsValues.__("comcard", ActionsValues.moveToX, 65f),
									ActionsValues.__("comcard", ActionsValues.moveToY, 0f), ActionsValues.__("comcard", ActionsValues.moveToTime, 0.2f)),
							Actions.scaleTo(1, 1, ActionsValues.__("comcard", ActionsValues.moveToTime, 0.2f))//
					),//
					Actions.run(new Runnable() {
						public void run() {
							Constent.setDrawable(card, cardString);
							card.addAction(Actions.sequence(//
									Actions.moveTo(m * ActionsValues.__("comcard", ActionsValues.moveToX, 65f),
											ActionsValues.__("comcard", ActionsValues.moveToY, 0f), ActionsValues.__("comcard", ActionsValues.moveToTime, 0.2f)),
									Actions.run(new Runnable() {
										public void run() {
											// Only the slide of the last card in the array sets
											// readCmd.
											if (m == jsonArray.length() - 1) {
												screen.oneRoomData.setReadCmd(true);
											}
										}
									})//
							));

						}
					})//
			));
		}
	}

	/**
	 * Returns the live array, so callers change the same Image actors.
	 */
	public Image[] getCards() {
		return cards;
	}

	public Image[] getCardDis() {
		return cardDis;
	}
}
