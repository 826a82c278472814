/*
 * Central dispatch for certificate records, which share ZzZpsBase but are stored by one manager
 * per concrete subclass. It creates the subclass for a certificate-type code and loads the current
 * user's records from all those managers into one list. It saves or deletes a record by routing it
 * to its manager with instanceof checks, and removes the data keyed by its sysuuid. It also reads
 * per-type date and licence-id fields, maps state codes to CertStatus, and lists a class's
 * CertTypeField-annotated fields ordered by width. Supporting a new subclass means extending each
 * of these switch and instanceof chains.
 */
package com.alrebex.roomacceptance.ui.development.utils;

import com.alrebex.roomacceptance.mgr.ZzAttachMgr;
import com.alrebex.roomacceptance.mgr.ZzCertTypeMgr;
import com.alrebex.roomacceptance.mgr.ZzInstalReferMgr;
import com.alrebex.roomacceptance.mgr.ZzLogMgr;
import com.alrebex.roomacceptance.mgr.ZzMansionReferMgr;
import com.alrebex.roomacceptance.mgr.ZzZps112Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps113Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps125Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps128Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps135Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps175Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps79Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps82Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps84Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps85Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps87Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps89Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps90Mgr;
import com.alrebex.roomacceptance.mgr.ZzZps95Mgr;
import com.alrebex.roomacceptance.mgr.Zps173Mgr;
import com.alrebex.roomacceptance.mgr.Zps174Mgr;
import com.alrebex.roomacceptance.model.ZzCertType;
import com.alrebex.roomacceptance.model.ZzZps112;
import com.alrebex.roomacceptance.model.ZzZps113;
import com.alrebex.roomacceptance.model.ZzZps128;
import com.alrebex.roomacceptance.model.ZzZps135;
import com.alrebex.roomacceptance.model.ZzZps173;
import com.alrebex.roomacceptance.model.ZzZps174;
import com.alrebex.roomacceptance.model.ZzZps175;
import com.alrebex.roomacceptance.model.ZzZps79;
import com.alrebex.roomacceptance.model.ZzZps82;
import com.alrebex.roomacceptance.model.ZzZps84;
import com.alrebex.roomacceptance.model.ZzZps85;
import com.alrebex.roomacceptance.model.ZzZps87;
import com.alrebex.roomacceptance.model.ZzZps89;
import com.alrebex.roomacceptance.model.ZzZps90;
import com.alrebex.roomacceptance.model.ZzZps95;
import com.alrebex.roomacceptance.model.ZzZpsBase;
import com.alrebex.roomacceptance.ui.development.constant.CertStatus;
import com.alrebex.roomacceptance.ui.development.constant.CertTypeField;
import com.alrebex.roomacceptance.util.DateUtils3;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class CertBaseUtils {

    /**
     * Returns a random UUID as 32 upper-case hex characters: the 36-character standard form with
     * its four hyphens removed.
     */
    public static String newUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * Picks the record subclass by the type's code. A null type gives null, and any code not
     * listed, such as Z100, falls through to ZzZps128.
     */
    public static final ZzZpsBase createBaseByType(ZzCertType type) {
        if (type == null) {
            return null;
        }
        ZzZpsBase base;
        String code = type.getZzlxhz();
        // Switching on a String throws NullPointerException when the code is null, so the type
        // must have its code set.
        switch (code) {
            case "Z001":
                base = new ZzZps79();
                break;
            case "Z002":
                base = new ZzZps82();
                break;
            case "Z003":
                base = new ZzZps87();
                break;
            case "Z004":
                base = new ZzZps89();
                break;
            case "Z005":
                base = new ZzZps90();
                break;
            case "Z006":
                base = new ZzZps84();
                break;
            case "Z011":
                base = new ZzZps85();
                break;
            case "Z028":
                base = new ZzZps113();
                break;
            case "Z029":
                base = new ZzZps135();
                break;
            case "Z051":
                base = new ZzZps95();
                break;
            case "Z053":
                base = new ZzZps173();
                break;
            case "Z054":
                base = new ZzZps174();
                break;
            case "Z055":
                base = new ZzZps175();
                break;
            case "Z050":
                base = new ZzZps112();
                break;
            default:
                base = new ZzZps128();
                break;
        }
        return base;
    }

    /**
     * Gathers every record the managers return for the current user into one list, grouped by
     * manager in the order below and not sorted; ZzZps125 records are not part of it.
     */
    public static ArrayList<ZzZpsBase> loadAllBases() {
        ArrayList<ZzZpsBase> bases = new ArrayList<>();
        bases.addAll(ZzZps79Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps82Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps84Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps85Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps87Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps89Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps90Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps95Mgr.getInstance().findAllForUser());

        bases.addAll(ZzZps112Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps113Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps128Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps135Mgr.getInstance().findAllForUser());
        bases.addAll(ZzZps175Mgr.getInstance().findAllForUser());
        bases.addAll(Zps174Mgr.getInstance().findAllForUser());
        bases.addAll(Zps173Mgr.getInstance().findAllForUser());
        return bases;
    }


    /**
     * Saves each record with a fresh changed timestamp, the same as saveAll(bases, true).
     */
    public static void saveAllTimestamped(List<ZzZpsBase> bases) {
        for (ZzZpsBase base : bases) {
            saveBaseTimestamped(base);
        }
    }

    /**
     * Applies the same changed flag to every record in the list.
     */
    public static void saveAll(List<ZzZpsBase> bases, boolean changed) {
        for (ZzZpsBase base : bases) {
            saveBase(base, changed);
        }
    }

    /**
     * Stores a record through the manager of its concrete class. With changed true it first stamps
     * the current time as a 14-digit yyyyMMddHHmmss string: year, month, day, hour, minute,
     * second. A record of any other subclass gets the stamp but is not saved.
     */
    public static void saveBase(ZzZpsBase base, boolean changed) {

        if (changed) {
            base.setChangedTs(DateUtils3.formatNow("yyyyMMddHHmmss"));
        }

        if (base instanceof ZzZps79) {
            ZzZps79Mgr.getInstance().save((ZzZps79) base);
        } else if (base instanceof ZzZps82) {
            ZzZps82Mgr.getInstance().save((ZzZps82) base);
        } else if (base instanceof ZzZps84) {
            ZzZps84Mgr.getInstance().save((ZzZps84) base);
        } else if (base instanceof ZzZps85) {
            ZzZps85Mgr.getInstance().save((ZzZps85) base);
        } else if (base instanceof ZzZps87) {
            ZzZps87Mgr.getInstance().save((ZzZps87) base);
        } else if (base instanceof ZzZps89) {
            ZzZps89Mgr.getInstance().save((ZzZps89) base);
        } else if (base instanceof ZzZps90) {
            ZzZps90Mgr.getInstance().save((ZzZps90) base);
        } else if (base instanceof ZzZps95) {
            ZzZps95Mgr.getInstance().save((ZzZps95) base);
        } else if (base instanceof ZzZps112) {
            ZzZps112Mgr.getInstance().save((ZzZps112) base);
        } else if (base instanceof ZzZps113) {
            ZzZps113Mgr.getInstance().save((ZzZps113) base);
        } else if (base instanceof ZzZps128) {
            ZzZps128Mgr.getInstance().save((ZzZps128) base);
        } else if (base instanceof ZzZps135) {
            ZzZps135Mgr.getInstance().save((ZzZps135) base);
        } else if (base instanceof ZzZps175) {
            ZzZps175Mgr.getInstance().save((ZzZps175) base);
        } else if (base instanceof ZzZps174) {
            Zps174Mgr.getInstance().save((ZzZps174) base);
        } else if (base instanceof ZzZps173) {
            Zps173Mgr.getInstance().save((ZzZps173) base);
        }
    }

    public static void saveBaseTimestamped(ZzZpsBase base) {
        saveBase(base, true);
    }


    /**
     * Deletes each record together with its related data.
     */
    public static void deleteAll(List<ZzZpsBase> bases) {
        for (ZzZpsBase base : bases) {
            deleteBase(base);
        }
    }

    /**
     * Removes a record through its manager and then its related data by sysuuid. The related data
     * is removed even when the class matches none of the branches, and a null record fails every
     * check and is then ignored by deleteRelatedData.
     */
    public static void deleteBase(ZzZpsBase base) {
        if (base instanceof ZzZps79) {
            ZzZps79Mgr.getInstance().delete((ZzZps79) base);
        } else if (base instanceof ZzZps82) {
            ZzZps82Mgr.getInstance().delete((ZzZps82) base);
        } else if (base instanceof ZzZps84) {
            ZzZps84Mgr.getInstance().delete((ZzZps84) base);
        } else if (base instanceof ZzZps85) {
            ZzZps85Mgr.getInstance().delete((ZzZps85) base);
        } else if (base instanceof ZzZps87) {
            ZzZps87Mgr.getInstance().delete((ZzZps87) base);
        } else if (base instanceof ZzZps89) {
            ZzZps89Mgr.getInstance().delete((ZzZps89) base);
        } else if (base instanceof ZzZps90) {
            ZzZps90Mgr.getInstance().delete((ZzZps90) base);
        } else if (base instanceof ZzZps95) {
            ZzZps95Mgr.getInstance().delete((ZzZps95) base);
        } else if (base instanceof ZzZps112) {
            ZzZps112Mgr.getInstance().delete((ZzZps112) base);
        } else if (base instanceof ZzZps113) {
            ZzZps113Mgr.getInstance().delete((ZzZps113) base);
        } else if (base instanceof ZzZps128) {
            ZzZps128Mgr.getInstance().delete((ZzZps128) base);
        } else if (base instanceof ZzZps135) {
            ZzZps135Mgr.getInstance().delete((ZzZps135) base);
        } else if (base instanceof ZzZps175) {
            ZzZps175Mgr.getInstance().delete((ZzZps175) base);
        } else if (base instanceof ZzZps174) {
            Zps174Mgr.getInstance().delete((ZzZps174) base);
        } else if (base instanceof ZzZps173) {
            Zps173Mgr.getInstance().delete((ZzZps173) base);
        }

        deleteRelatedData(base);
    }

    /**
     * Removes the attachments, ZzMansionRefer and ZzInstalRefer entries, ZzZps125 records and logs
     * that share the record's sysuuid, leaving the record itself in place.
     */
    public static void deleteRelatedData(ZzZpsBase base) {
        if (base == null) {
            return;
        }
        String sysuuid = base.getSysuuidC();
        ZzAttachMgr.getInstance().deleteBySysuuid(sysuuid);
        ZzMansionReferMgr.getInstance().deleteBySysuuid(sysuuid);
        ZzInstalReferMgr.getInstance().deleteBySysuuid(sysuuid);

        ZzZps125Mgr.getInstance().deleteBySysuuid(sysuuid);

        ZzLogMgr.getInstance().deleteBySysuuid(sysuuid);
    }


    /**
     * Clears only the related data of each record; the records themselves stay stored.
     */
    public static void deleteRelatedAll(List<ZzZpsBase> bases) {
        for (ZzZpsBase base : bases) {
            deleteRelatedData(base);
        }
    }

    /**
     * Returns the date field each subclass keeps, read through a different getter per type. Null
     * input gives null, while ZzZps112 and unmatched classes give an empty string, so the two
     * cases return different values.
     */
    public static String getBaseDate(ZzZpsBase base) {
        if (base == null) {
            return null;
        }
        if (base instanceof ZzZps79) {
            return ((ZzZps79) base).getZlicenceRq();
        } else if (base instanceof ZzZps82) {
            return ((ZzZps82) base).getZjsydzrq();
        } else if (base instanceof ZzZps84) {
            return ((ZzZps84) base).getZdatum();
        } else if (base instanceof ZzZps85) {
            return ((ZzZps85) base).getZkfzzrq();
        } else if (base instanceof ZzZps87) {
            return ((ZzZps87) base).getZjsgcghrq();
        } else if (base instanceof ZzZps89) {
            return ((ZzZps89) base).getZjzgcsgrq();
        } else if (base instanceof ZzZps90) {
            return ((ZzZps90) base).getZspfysrq();
        } else if (base instanceof ZzZps95) {
            return ((ZzZps95) base).getZlicenceRq();
        } else if (base instanceof ZzZps112) {
            return "";
        } else if (base instanceof ZzZps113) {
            return ((ZzZps113) base).getZlicenceRq();
        } else if (base instanceof ZzZps128) {
            return ((ZzZps128) base).getZdatum();
        } else if (base instanceof ZzZps135) {
            return ((ZzZps135) base).getZjsgcghrq();
        } else if (base instanceof ZzZps173) {
            return ((ZzZps173) base).getZjzgcsgrq();
        } else if (base instanceof ZzZps174) {
            return ((ZzZps174) base).getZjzgcsgrq();
        } else if (base instanceof ZzZps175) {
            return ((ZzZps175) base).getZjzgcsgrq();
        }
        return "";
    }

    /**
     * Uses the same dispatch for the licence id. Null input gives null, while ZzZps84, ZzZps128
     * and unmatched classes give an empty string.
     */
    public static String getBaseLicenceId(ZzZpsBase base) {
        if (base == null) {
            return null;
        }
        if (base instanceof ZzZps79) {
            return ((ZzZps79) base).getZlicenceId();
        } else if (base instanceof ZzZps82) {
            return ((ZzZps82) base).getZlicenceId();
        } else if (base instanceof ZzZps84) {
            return "";
        } else if (base instanceof ZzZps85) {
            return ((ZzZps85) base).getZlicenceId();
        } else if (base instanceof ZzZps87) {
            return ((ZzZps87) base).getZlicenceId();
        } else if (base instanceof ZzZps89) {
            return ((ZzZps89) base).getZlicenceId();
        } else if (base instanceof ZzZps90) {
            return ((ZzZps90) base).getZlicenceId();
        } else if (base instanceof ZzZps95) {
            return ((ZzZps95) base).getZlicenceId();
        } else if (base instanceof ZzZps112) {
            return ((ZzZps112) base).getZlicenceId();
        } else if (base instanceof ZzZps113) {
            return ((ZzZps113) base).getZlicenceId();
        } else if (base instanceof ZzZps128) {
            return "";
        } else if (base instanceof ZzZps135) {
            return ((ZzZps135) base).getZlicenceId();
        } else if (base instanceof ZzZps173) {
            return ((ZzZps173) base).getZlicenceId();
        } else if (base instanceof ZzZps174) {
            return ((ZzZps174) base).getZlicenceId();
        } else if (base instanceof ZzZps175) {
            return ((ZzZps175) base).getZlicenceId();
        }
        return "";
    }

    // Maps a state code to the certificate status
    public static CertStatus toCertStatus(String zledState) {
        // Calling equals on the constants lets a null state fall through to NONE, as any unlisted
        // code does; for example "140" gives BACK_TO_EDIT and "230" gives AUDITED.
        if ("999".equals(zledState) || "100".equals(zledState)) {
            return CertStatus.TO_SUBMIT;
        } else if ("135".equals(zledState) || "140".equals(zledState) || "150".equals(zledState) || "220".equals(zledState)) {
            return CertStatus.BACK_TO_EDIT;
        } else if ("110".equals(zledState) || "115".equals(zledState) || "210".equals(zledState)) {
            return CertStatus.AUDITING;
        } else if ("120".equals(zledState) || "230".equals(zledState)) {
            return CertStatus.AUDITED;
        } else {
            return CertStatus.NONE;
        }
    }

    /**
     * Looks the type up by code and returns its display text, or a fixed fallback text when no
     * type has that code.
     */
    public static String getCertTypeText(String certTypeCode) {
        ZzCertType certType = ZzCertTypeMgr.getInstance().findByCode(certTypeCode);
        if (certType != null) {
            return certType.getZzlxhzTxt();
        }
        return "未知";
    }

    /**
     * Collects the fields a class and its superclasses declare, keeps those carrying
     * CertTypeField, and orders them by the annotation's width, smallest first.
     */
    public static List<Field> getCertTypeFields(Class clazz) {
        List<Field> fields = new ArrayList<>();
        //循环向上转型
        while (clazz != null && !clazz.getName().toLowerCase().equals("java.lang.object")) {
            // getDeclaredFields includes private fields but not inherited ones, which is why the
            // loop climbs the superclass chain. It stops at Object, or at null for an interface or
            // primitive class.
            Field[] _fields = clazz.getDeclaredFields();
            fields.addAll(Arrays.asList(_fields));
            clazz = clazz.getSuperclass();
        }
        // Removing shifts later elements left, so i is stepped back to re-check the same slot.
        // With [a, b] and a unannotated, a is removed, b moves to index 0, and the next pass
        // checks index 0 again.
        for (int i = 0; i < fields.size(); i++) {
            CertTypeField certTypeField = fields.get(i).getAnnotation(CertTypeField.class);
            if (certTypeField == null) {
                fields.remove(i);
                i--;
            }
        }
        // Collections.sort is stable, so fields of equal width keep their gathered order, with
        // subclass fields before inherited ones.
        Collections.sort(fields, new CertTypeFieldComparator());
        return fields;
    }

    /**
     * A raw Comparator over Field objects; any other element type fails the cast with
     * ClassCastException.
     */
    private static class CertTypeFieldComparator implements Comparator {
        @Override
        public int compare(Object source1, Object source2) {
            Field s1 = (Field) source1;
            Field s2 = (Field) source2;
            return compareFields(s1, s2);
        }

        public int compareFields(Field s1, Field s2) {
            CertTypeField a1 = s1.getAnnotation(CertTypeField.class);
            CertTypeField a2 = s2.getAnnotation(CertTypeField.class);
            // Sorts ascending by width through subtraction: widths 2 and 5 give -3, so the width-2
            // field comes first. A field without the annotation compares equal to any other.
            if (a1 != null && a2 != null) {
                //从小到大排序
                return a1.width() - a2.width();
            }
            return 0;
        }
    }
}
