// One running copy of a magic's effect animation over a unit.
public class EffectCell {
	/**
	 * Plain holder: nothing here checks or changes these fields.
	 */
	int delay;
	boolean reversed;
	Unit unit;
	int x;
	int y;
	int frame;
	int sequence;
	boolean done;
}
