/*
 * Holds one problem: its QuestionRecord, its QuestionType and two photo lists, one for problem
 * photos and one for revised photos. Each getter replaces a null field with a new empty object or
 * list on first read, so a setter given null is undone by the next get.
 */
package com.alrebex.roomacceptance.model.asidesupervision;

import com.alrebex.roomacceptance.model.QuestionRecord;
import com.alrebex.roomacceptance.model.QuestionType;
import com.alrebex.roomacceptance.model.SideSupervisionPhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProblemItem implements Serializable
{
    private QuestionRecord questionRecord;

    private QuestionType questionType;

    private List<SideSupervisionPhotoInfo> problemphotos;

    private List<SideSupervisionPhotoInfo> revisedphotos;

    public QuestionRecord getQuestionRecord()
    {
        if(questionRecord == null)
            questionRecord = new QuestionRecord();
        return questionRecord;
    }

    public void setQuestionRecord(QuestionRecord questionRecord)
    {
        this.questionRecord = questionRecord;
    }

    public QuestionType getQuestionType()
    {
        if(questionType == null)
            questionType = new QuestionType();
        return questionType;
    }

    public void setQuestionType(QuestionType questionType)
    {
        this.questionType = questionType;
    }

    public List<SideSupervisionPhotoInfo> getProblemphotos()
    {
        if (problemphotos == null)
        {
            // The 3 is only the starting capacity; ArrayList grows past it, so more than three
            // photos can be added.
            problemphotos = new ArrayList<SideSupervisionPhotoInfo>(3);
        }
        return problemphotos;
    }

    public void setProblemphotos(List<SideSupervisionPhotoInfo> problemphotos)
    {
        this.problemphotos = problemphotos;
    }

    public List<SideSupervisionPhotoInfo> getRevisedphotos()
    {
        if (revisedphotos == null)
        {
            // Built separately from problemphotos, so the two lists never start out as the same
            // object.
            revisedphotos = new ArrayList<SideSupervisionPhotoInfo>(3);
        }
        return revisedphotos;
    }

    public void setRevisedphotos(List<SideSupervisionPhotoInfo> revisedphotos)
    {
        this.revisedphotos = revisedphotos;
    }
}
