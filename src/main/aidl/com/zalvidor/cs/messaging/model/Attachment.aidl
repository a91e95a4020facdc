package com.zalvidor.cs.messaging.model; parcelable Attachment;
