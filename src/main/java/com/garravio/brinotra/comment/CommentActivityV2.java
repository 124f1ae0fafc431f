package com.garravio.brinotra.comment;

import com.garravio.brinotra.LookingForwardActivity;

public class CommentActivityV2 extends LookingForwardActivity {}
