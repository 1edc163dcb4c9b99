package com.zennebex.sendit.pojo;

/**
 * Element type of SendingInfoActivity's progress list; the sending screen keeps the progress of
 * each file in its PojoFilename, so no member of this class is read.
 */
public class PojoProgress {
}
