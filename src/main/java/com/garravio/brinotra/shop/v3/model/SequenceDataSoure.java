/*
 * Supplies the sort options for the merchant list, picking one of four fixed orders by two flags
 * of the mall configuration: indoor location support and whether shop scores are shown. The
 * configuration is read once in the constructor, so getData reflects the settings at construction
 * time. Each option pairs a localized label with a code from "1" to "9"; code "4" is never
 * created.
 */
package com.garravio.brinotra.shop.v3.model;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.entity.SequenceEntity;

import java.util.ArrayList;
import java.util.List;

public class SequenceDataSoure {
    /**
     * May be null; the two flag methods treat null as false.
     */
    private MallConfig config;
    private SequenceEntity sequence1;
    private SequenceEntity sequence2;
    private SequenceEntity sequence3;
    private SequenceEntity sequence5;
    private SequenceEntity sequence6;
    private SequenceEntity sequence7;
    private SequenceEntity sequence8;
    private SequenceEntity sequence9;


    public SequenceDataSoure() {
        // The eight entities are created once here, so the lists from different getData calls
        // contain the same instances.
        config = new MallConfigDB().getMallConfig();
        sequence1 = new SequenceEntity(getString(R.string.sequence_fragment_default_sort), "1");
        sequence2 = new SequenceEntity(getString(R.string.sequence_fragment_distance_closer_merchant), "2");
        sequence3 = new SequenceEntity(getString(R.string.sequence_fragment_evaluation_higher_merchant), "3");
        sequence5 = new SequenceEntity(getString(R.string.sequence_fragment_preferential_business_priority), "5");
        sequence6 = new SequenceEntity(getString(R.string.sequence_fragment_buy_priority), "6");
        sequence7 = new SequenceEntity(getString(R.string.sequence_fragment_membership_card_priority), "7");
        sequence8 = new SequenceEntity(getString(R.string.sequence_fragment_name_a_z), "8");
        sequence9 = new SequenceEntity(getString(R.string.sequence_fragment_name_z_a), "9");
    }

    private boolean isSupportIndoorLocate() {
        return config != null ? config.getIndoorLocation() : false;
    }

    private boolean isShowShopScore() {
        return config != null ? config.isShowShopScore() : false;
    }

    private String getString(int resId) {
        return BrinotraApplication.getInstance().getResources().getString(resId);
    }

    /**
     * Location without scores: six options, dropping "3" and "6" but keeping distance "2".
     */
    private List<SequenceEntity> createUnShowShopScore() {
        List<SequenceEntity> sequenData = new ArrayList<>();
        sequenData.add(sequence1);
        sequenData.add(sequence2);
        sequenData.add(sequence5);
        sequenData.add(sequence7);
        sequenData.add(sequence8);
        sequenData.add(sequence9);
        return sequenData;
    }

    /**
     * Location with scores: all eight options, the only list that holds every code.
     */
    private List<SequenceEntity> createShowShopScore() {
        List<SequenceEntity> sequenData = new ArrayList<>();
        sequenData.add(sequence1);
        sequenData.add(sequence2);
        sequenData.add(sequence3);
        sequenData.add(sequence5);
        sequenData.add(sequence6);
        sequenData.add(sequence7);
        sequenData.add(sequence8);
        sequenData.add(sequence9);
        return sequenData;
    }

    /**
     * Without location, "3" and "6" are offered only when scores are shown, as with location.
     */
    private List<SequenceEntity> createNoLocShowShopScore() {
        // Seven options: every code except distance "2", which needs indoor location.
        List<SequenceEntity> sequenData = new ArrayList<>();
        sequenData.add(sequence1);
        sequenData.add(sequence3);
        sequenData.add(sequence5);
        sequenData.add(sequence6);
        sequenData.add(sequence7);
        sequenData.add(sequence8);
        sequenData.add(sequence9);
        return sequenData;
    }

    /**
     * Neither flag: five options, "1", "5", "7", "8", "9"; a null config also ends here.
     */
    private List<SequenceEntity> createNoLocUnShowShopScore() {
        List<SequenceEntity> sequenData = new ArrayList<>();
        sequenData.add(sequence1);
        sequenData.add(sequence5);
        sequenData.add(sequence7);
        sequenData.add(sequence8);
        sequenData.add(sequence9);
        return sequenData;
    }

    private List<SequenceEntity> getDataWithOutIndoorLocate() {
        return isShowShopScore() ? createNoLocShowShopScore()
                : createNoLocUnShowShopScore();
    }

    private List<SequenceEntity> getDataWithIndoorLocate() {
        return isShowShopScore() ? createShowShopScore() : createUnShowShopScore();
    }

    /**
     * Builds a new list on every call from the two flags; for example, location on and scores off
     * gives the six entries "1", "2", "5", "7", "8", "9" in that order.
     */
    public List<SequenceEntity> getData() {
        return isSupportIndoorLocate() ? getDataWithIndoorLocate()
                : getDataWithOutIndoorLocate();
    }
}
