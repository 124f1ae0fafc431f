package com.garravio.brinotra.comment;

import com.garravio.brinotra.LookingForwardActivity;

public class CommentFallActivity extends LookingForwardActivity {}
