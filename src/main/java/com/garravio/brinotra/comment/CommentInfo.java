package com.garravio.brinotra.comment;

/**
 * A comment as the comment screens hold it; CommentFragment only declares a field of this type.
 */
public class CommentInfo {

}
