/*
 * Holds up to five component lists. The first three are fixed at construction and returned as
 * given, while the fourth and fifth start as null and are filled later through their setters.
 */
package hema.location;

import com.taobao.android.ultron.common.model.IDMComponent;

import java.util.List;

public class ComponentLists {
    private List<IDMComponent> firstList;
    private List<IDMComponent> secondList;
    private List<IDMComponent> thirdList;
    /**
     * Stays null until setFourthList is called, so callers of its getter must handle null.
     */
    private List<IDMComponent> fourthList;
    private List<IDMComponent> fifthList;

    public ComponentLists(List<IDMComponent> firstList, List<IDMComponent> secondList, List<IDMComponent> thirdList) {
        this.firstList = firstList;
        this.secondList = secondList;
        this.thirdList = thirdList;
    }

    public List<IDMComponent> getFirstList() {
        return firstList;
    }

    public List<IDMComponent> getSecondList() {
        return secondList;
    }

    public List<IDMComponent> getThirdList() {
        return thirdList;
    }

    public List<IDMComponent> getFourthList() {
        return fourthList;
    }

    public void setFourthList(List<IDMComponent> fourthList) {
        this.fourthList = fourthList;
    }

    public List<IDMComponent> getFifthList() {
        return fifthList;
    }

    public void setFifthList(List<IDMComponent> fifthList) {
        this.fifthList = fifthList;
    }
}
