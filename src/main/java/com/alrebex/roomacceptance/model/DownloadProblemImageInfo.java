package com.alrebex.roomacceptance.model;

import java.io.Serializable;

/**
 * 整改问题点的照片
 */

public class DownloadProblemImageInfo extends ResponseInfo<byte[]> implements Serializable{
}
