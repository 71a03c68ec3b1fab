/*
 * Holds relative request paths as string constants, grouped by prefix. /patient covers patient
 * basic info and paging, /studio covers dossiers and studio lists, /tag covers tag trees, patient
 * tags, tag pages and networks, and /indicator covers indicators, groups and uploads. Query and
 * update entries come in pairs under the same prefix.
 */
package com.eltavel.outpatient.web.constant;

public class ExpertStudioConstant {

    public final static String INSERT_STUDIO = "/patient/insertStudioPatientOnline";

    public final static String QUERY_PATIENT="/patient/queryPatientBasicInfo";

    public final static String UPDATE_PATIENT="/patient/updatePatientBasicInfo";

    public final static String QUERY_PATIENT_DOSSIER="/studio/queryPatientDossierInfo";

    public final static String UPDATE_PATIENT_DOSSIER="/studio/updatePatientDossierInfo";

    public final static String QUERY_TAG_TREE="/tag/queryTagTreeInfo";



    public final static String INSERT_PATIENT_TAG="/tag/insertPatientTagInfo";



    public final static String DELETE_PATIENT_TAG="/tag/deletePatientTagInfo";

    public final static String QUERY_INDICATOR="/indicator/queryIndicatorInfo";

    public final static String INSERT_PATIENT_INDICATOR_UPLOAD="/indicator/insertPatientIndicatorUpload";

    public final static String QUERY_INDICATOR_GROUP="/indicator/queryIndicatorGroup";


    /**
     * This paged patient query sits under /patient, while the studio list query in the next
     * constant sits under /studio.
     */
    public final static String QUERY_STUDIO_PATIENT_INFO_PAGE="/patient/queryStudioPatientInfoPage";

    public final static String QUERY_STUDIO_INFO_LIST="/studio/queryStudioInfoList";

    public final static String INSET_TAG_INFO="/tag/insertTagInfo";


    public final static String GET_TAG_INFO_PAGE="/tag/getTagInfoPage";


    public final static String INSET_TAG_NETWORK="/tag/insertTagNetwork";



}
